/*
 * Shows one Umeng feedback conversation as a plain text list and lets the user add to it.
 * setReplyList rebuilds the list from the conversation after loading, after each local send and
 * from both sync callbacks, so replyTexts only mirrors the conversation. initview must run before
 * setReplyList because it creates the adapter that method notifies.
 */
package com.minelio.mami;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈：友盟反馈中 "conversation_id" 的会话，列出往来消息，发送新的反馈。
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private ListView feedback_lv;
	private EditText feedback_content_ev;
	private Button feedback_send_btn;

	private Conversation conversation;
	private List<String> replyTexts = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		conversation = new FeedbackAgent(this).getConversationById(getIntent().getStringExtra("conversation_id"));
		initTitle();
		initview();
		setReplyList();
		sync();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_feedback));
	}

	private void initview() {
		feedback_lv = (ListView) findViewById(R.id.feedback_lv);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, replyTexts);
		feedback_lv.setAdapter(adapter);
		feedback_content_ev = (EditText) findViewById(R.id.feedback_content_ev);
		feedback_send_btn = (Button) findViewById(R.id.feedback_send_btn);
		feedback_send_btn.setOnClickListener(this);
	}

	/** 会话中的消息：用户的和客服的 */
	private void setReplyList() {
		// Cleared and refilled rather than appended, so replies already shown are not doubled when
		// a sync reports more.
		replyTexts.clear();
		for (Reply reply : conversation.getReplyList()) {
			// Replies of the developer type get the helper prefix; every other type is shown as
			// the user's.
			if (Reply.TYPE_DEV_REPLY.equals(reply.type)) {
				replyTexts.add("小蜜：" + reply.content);
			} else {
				replyTexts.add("我：" + reply.content);
			}
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message after each rebuild.
		feedback_lv.setSelection(replyTexts.size() - 1);
	}

	/** 发送未发出的反馈并取回客服回复 */
	private void sync() {
		conversation.sync(new SyncListener() {

			@Override
			public void onReceiveDevReply(List<Reply> replyList) {
				setReplyList();
			}

			@Override
			public void onSendUserReply(List<Reply> replyList) {
				setReplyList();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_head_back:
			finish();
			break;
		case R.id.feedback_send_btn:
			String content = feedback_content_ev.getText().toString().trim();
			// Input made only of spaces trims to empty and is rejected with a toast.
			if (content.length() == 0) {
				showToast("请输入反馈内容");
				return;
			}
			// The reply is added locally first so it shows at once; the sync that follows sends
			// it.
			conversation.addUserReply(content);
			feedback_content_ev.setText("");
			setReplyList();
			sync();
			break;
		default:
			break;
		}
	}
}
