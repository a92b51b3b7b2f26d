/*
 * Binds a list of notification beans to rows of one shared layout, where each row shows a sender
 * avatar, a name, a time and, depending on the message type, a praise label, comment text, a
 * picture or a follow-state icon. The constructor reads an image path prefix from the stored login
 * config, and getView joins it to each bean's image path for Glide, while Picasso loads the
 * avatars. Recycled rows keep their views in a ViewHolder stored as the row's tag. Taps on the
 * avatar, follow icon and picture become Handler messages that carry the row position, so the
 * screen that supplied the handler decides what each tap does.
 */
package com.minelio.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.minelio.app.MamiApplication;
import com.minelio.bean.MyMessageBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.SelectableRoundedImageView;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Prefix taken from the system config's arg2; every picture URL is this string, then the
     * bean's image path, then its size suffix, joined with no separator.
     */
    private String imgUrl;
    /**
     * Supplied by the owner of the list; it receives every click message this adapter sends, so
     * its message codes must match the ones used in getView.
     */
    private Handler handler;
    private List<MyMessageBean> list;
    private LayoutInflater mInflater;
    /**
     * Holder of the row bound most recently; getView reassigns it on each call before any view is
     * touched, so it carries no state between rows.
     */
    private ViewHolder viewHolder;
    /**
     * Screen width in pixels, read once when the adapter is built; the square picture in each new
     * row is sized from it.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;

    /**
     * Needs a login config whose system config JSON is stored, because arg2 is read from the
     * parsed result straight away, with no fallback.
     */
    public MyMessageAdapter(Context context, List<MyMessageBean> list, Handler handler) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.handler = handler;
        Gson gson = new Gson();
        // The system config is kept as a JSON string and parsed again here on every construction
        // rather than shared.
        SystemConfigBean systemConfigBean = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class);
        this.imgUrl = systemConfigBean.getArg2();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // The list is held by reference, not copied, so the count follows whatever the caller has
        // put in it since construction.
        return this.list.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever items are inserted or removed above
        // a row.
        return position;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated, and its child views are looked up and cached only when the list
        // has no recycled view to offer.
        if (view == null) {
            this.viewHolder = new ViewHolder();
            view = this.mInflater.inflate(R.layout.item_my_message, null);
            this.viewHolder.item_my_message_head = (SelectableRoundedImageView) view.findViewById(R.id.item_my_message_head);
            this.viewHolder.item_my_message_name = (TextView) view.findViewById(R.id.item_my_message_name);
            this.viewHolder.item_my_message_pic = (ImageView) view.findViewById(R.id.item_my_message_pic);
            this.viewHolder.item_my_message_time = (TextView) view.findViewById(R.id.item_my_message_time);
            this.viewHolder.item_my_message_praise = (TextView) view.findViewById(R.id.item_my_message_praise);
            this.viewHolder.item_my_message_comment = (TextView) view.findViewById(R.id.item_my_message_comment);
            this.viewHolder.item_my_message_comment_content = (TextView) view.findViewById(R.id.item_my_message_comment_content);
            this.viewHolder.item_my_message_miyou = (TextView) view.findViewById(R.id.item_my_message_miyou);
            this.viewHolder.item_my_message_fatu = (TextView) view.findViewById(R.id.item_my_message_fatu);
            this.viewHolder.item_my_message_attention_iv = (ImageView) view.findViewById(R.id.item_my_message_attention_iv);
            ViewGroup.LayoutParams layoutParams = this.viewHolder.item_my_message_pic.getLayoutParams();
            // Width and height both come to 21% of the screen width, using integer division: on a
            // 1080-pixel screen, 1080 × 21 = 22680 and 22680 / 100 = 226 pixels square.
            layoutParams.width = (this.width * 21) / 100;
            layoutParams.height = (this.width * 21) / 100;
            this.viewHolder.item_my_message_pic.setLayoutParams(layoutParams);
            view.setTag(this.viewHolder);
        } else {
            // A recycled row reuses the holder saved as its tag, so the lookups and sizing above
            // run only once per row view.
            this.viewHolder = (ViewHolder) view.getTag();
        }
        // The message type decides which nested bean supplies the name, avatar and image, and each
        // case sets the visibility of all seven toggled views because the recycled row may last
        // have shown another type. A type outside 1 to 4 matches no case, so the row keeps every
        // view and text from its previous binding.
        switch (this.list.get(position).getMessageType()) {
            case 1:
                // Visibility 8 is View.GONE and 0 is View.VISIBLE; type 1 shows only the praise
                // label and the picture among the toggled views.
                this.viewHolder.item_my_message_fatu.setVisibility(8);
                this.viewHolder.item_my_message_praise.setVisibility(0);
                this.viewHolder.item_my_message_comment.setVisibility(8);
                this.viewHolder.item_my_message_comment_content.setVisibility(8);
                this.viewHolder.item_my_message_miyou.setVisibility(8);
                this.viewHolder.item_my_message_pic.setVisibility(0);
                this.viewHolder.item_my_message_attention_iv.setVisibility(8);
                // Type 1 reads every field from getWebImagePraise(), which this case expects to be
                // non-null.
                this.viewHolder.item_my_message_name.setText(this.list.get(position).getWebImagePraise().getNickName());
                this.viewHolder.item_my_message_time.setText(DateUtil.long2date(this.list.get(position).getCreateTime()));
                // A non-empty avatar URL is loaded with def_head as both placeholder and error
                // image, so a failed download still leaves the default head.
                if (StringUtil.notEmpty(this.list.get(position).getWebImagePraise().getAdvatarUrl())) {
                    Picasso.with(this.context).load(this.list.get(position).getWebImagePraise().getAdvatarUrl()).error(this.context.getResources().getDrawable(R.drawable.def_head)).placeholder(this.context.getResources().getDrawable(R.drawable.def_head)).into(this.viewHolder.item_my_message_head);
                } else {
                    Picasso.with(this.context).load(R.drawable.def_head).error(this.context.getResources().getDrawable(R.drawable.def_head)).placeholder(this.context.getResources().getDrawable(R.drawable.def_head)).into(this.viewHolder.item_my_message_head);
                    // The default head is also set directly, so it shows right away instead of
                    // waiting for Picasso to deliver the resource load queued just above.
                    this.viewHolder.item_my_message_head.setImageResource(R.drawable.def_head);
                }
                if (StringUtil.notEmpty(this.list.get(position).getWebImagePraise().getImage())) {
                    // Example of the joined URL: a prefix "P", an image "a" and a size "_s" give
                    // "Pa_s"; when the load fails, def_img_bg is shown.
                    Glide.with(this.context).load(this.imgUrl + this.list.get(position).getWebImagePraise().getImage() + this.list.get(position).getWebImagePraise().getNewImageSize()).error(this.context.getResources().getDrawable(R.drawable.def_img_bg)).into(this.viewHolder.item_my_message_pic);
                    break;
                } else {
                    // Clearing cancels any Glide request still bound to this recycled ImageView,
                    // so an older request cannot finish later and replace the default background
                    // set next.
                    Glide.clear(this.viewHolder.item_my_message_pic);
                    this.viewHolder.item_my_message_pic.setImageResource(R.drawable.def_img_bg);
                    break;
                }
            case 2:
                this.viewHolder.item_my_message_fatu.setVisibility(8);
                this.viewHolder.item_my_message_praise.setVisibility(8);
                this.viewHolder.item_my_message_comment.setVisibility(0);
                this.viewHolder.item_my_message_comment_content.setVisibility(0);
                this.viewHolder.item_my_message_miyou.setVisibility(8);
                this.viewHolder.item_my_message_pic.setVisibility(0);
                this.viewHolder.item_my_message_attention_iv.setVisibility(8);
                // Comment type 2 labels the row "回复了你" (replied to you); type 1 and any other
                // value use "评论了你" (commented on you).
                switch (this.list.get(position).getWebImageComment().getType()) {
                    case 1:
                        this.viewHolder.item_my_message_comment.setText("评论了你");
                        break;
                    case 2:
                        this.viewHolder.item_my_message_comment.setText("回复了你");
                        break;
                    default:
                        this.viewHolder.item_my_message_comment.setText("评论了你");
                        break;
                }
                // Media type 2 shows the word "图片" (picture) in place of the comment content;
                // every other media type shows the content text.
                if (this.list.get(position).getWebImageComment().getMediaType() == 2) {
                    this.viewHolder.item_my_message_comment_content.setText("图片");
                } else {
                    this.viewHolder.item_my_message_comment_content.setText(this.list.get(position).getWebImageComment().getContent());
                }
                this.viewHolder.item_my_message_name.setText(this.list.get(position).getWebImageComment().getNickName());
                this.viewHolder.item_my_message_time.setText(DateUtil.long2date(this.list.get(position).getCreateTime()));
                // The avatar handling is the same as for type 1 but reads from
                // getWebImageComment().
                if (StringUtil.notEmpty(this.list.get(position).getWebImageComment().getAdvatarUrl())) {
                    Picasso.with(this.context).load(this.list.get(position).getWebImageComment().getAdvatarUrl()).error(this.context.getResources().getDrawable(R.drawable.def_head)).placeholder(this.context.getResources().getDrawable(R.drawable.def_head)).into(this.viewHolder.item_my_message_head);
                } else {
                    Picasso.with(this.context).load(R.drawable.def_head).error(this.context.getResources().getDrawable(R.drawable.def_head)).placeholder(this.context.getResources().getDrawable(R.drawable.def_head)).into(this.viewHolder.item_my_message_head);
                    this.viewHolder.item_my_message_head.setImageResource(R.drawable.def_head);
                }
                if (StringUtil.notEmpty(this.list.get(position).getWebImageComment().getImage())) {
                    Glide.with(this.context).load(this.imgUrl + this.list.get(position).getWebImageComment().getImage() + this.list.get(position).getWebImageComment().getNewImageSize()).error(this.context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(this.context.getResources().getDrawable(R.drawable.def_img_bg)).into(this.viewHolder.item_my_message_pic);
                    break;
                } else {
                    Glide.clear(this.viewHolder.item_my_message_pic);
                    this.viewHolder.item_my_message_pic.setImageResource(R.drawable.def_img_bg);
                    break;
                }
            // Type 3 comes from getWebRelationship(); it hides the picture and shows the
            // follow-state icon, so the picture click listener set below cannot be reached on
            // these rows.
            case 3:
                this.viewHolder.item_my_message_fatu.setVisibility(8);
                this.viewHolder.item_my_message_praise.setVisibility(8);
                this.viewHolder.item_my_message_comment.setVisibility(8);
                this.viewHolder.item_my_message_comment_content.setVisibility(8);
                this.viewHolder.item_my_message_miyou.setVisibility(0);
                this.viewHolder.item_my_message_pic.setVisibility(8);
                this.viewHolder.item_my_message_attention_iv.setVisibility(0);
                // This bean's getter is getNickname, spelled differently from the getNickName used
                // by the other message types.
                this.viewHolder.item_my_message_name.setText(this.list.get(position).getWebRelationship().getNickname());
                this.viewHolder.item_my_message_time.setText(DateUtil.long2date(this.list.get(position).getCreateTime()));
                if (StringUtil.notEmpty(this.list.get(position).getWebRelationship().getAdvatarUrl())) {
                    Picasso.with(this.context).load(this.list.get(position).getWebRelationship().getAdvatarUrl()).error(this.context.getResources().getDrawable(R.drawable.def_head)).placeholder(this.context.getResources().getDrawable(R.drawable.def_head)).into(this.viewHolder.item_my_message_head);
                } else {
                    Picasso.with(this.context).load(R.drawable.def_head).error(this.context.getResources().getDrawable(R.drawable.def_head)).placeholder(this.context.getResources().getDrawable(R.drawable.def_head)).into(this.viewHolder.item_my_message_head);
                    this.viewHolder.item_my_message_head.setImageResource(R.drawable.def_head);
                }
                // Attention types 1, 2 and 3 pick three distinct icons; any other value falls back
                // to the same icon as type 1.
                switch (this.list.get(position).getWebRelationship().getAttentioType()) {
                    case 1:
                        this.viewHolder.item_my_message_attention_iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.hot_item_attention));
                        break;
                    case 2:
                        this.viewHolder.item_my_message_attention_iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.hot_item_attentioned));
                        break;
                    case 3:
                        this.viewHolder.item_my_message_attention_iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.hot_item_attention_eachother));
                        break;
                    default:
                        this.viewHolder.item_my_message_attention_iv.setImageDrawable(this.context.getResources().getDrawable(R.drawable.hot_item_attention));
                        break;
                }
                // This break ends case 3; the inner switch above only leaves that nested switch.
                break;
            case 4:
                // Type 4 comes from getWebNewImageNotify() and shows the fatu label and the
                // picture, loaded the same way as in type 2 with placeholder and error
                // backgrounds.
                this.viewHolder.item_my_message_fatu.setVisibility(0);
                this.viewHolder.item_my_message_praise.setVisibility(8);
                this.viewHolder.item_my_message_comment.setVisibility(8);
                this.viewHolder.item_my_message_comment_content.setVisibility(8);
                this.viewHolder.item_my_message_miyou.setVisibility(8);
                this.viewHolder.item_my_message_pic.setVisibility(0);
                this.viewHolder.item_my_message_attention_iv.setVisibility(8);
                this.viewHolder.item_my_message_name.setText(this.list.get(position).getWebNewImageNotify().getNickName());
                this.viewHolder.item_my_message_time.setText(DateUtil.long2date(this.list.get(position).getCreateTime()));
                if (StringUtil.notEmpty(this.list.get(position).getWebNewImageNotify().getAdvatarUrl())) {
                    Picasso.with(this.context).load(this.list.get(position).getWebNewImageNotify().getAdvatarUrl()).error(this.context.getResources().getDrawable(R.drawable.def_head)).placeholder(this.context.getResources().getDrawable(R.drawable.def_head)).into(this.viewHolder.item_my_message_head);
                } else {
                    Picasso.with(this.context).load(R.drawable.def_head).error(this.context.getResources().getDrawable(R.drawable.def_head)).placeholder(this.context.getResources().getDrawable(R.drawable.def_head)).into(this.viewHolder.item_my_message_head);
                    this.viewHolder.item_my_message_head.setImageResource(R.drawable.def_head);
                }
                if (StringUtil.notEmpty(this.list.get(position).getWebNewImageNotify().getImage())) {
                    Glide.with(this.context).load(this.imgUrl + this.list.get(position).getWebNewImageNotify().getImage() + this.list.get(position).getWebNewImageNotify().getNewImageSize()).error(this.context.getResources().getDrawable(R.drawable.def_img_bg)).placeholder(this.context.getResources().getDrawable(R.drawable.def_img_bg)).into(this.viewHolder.item_my_message_pic);
                    break;
                } else {
                    Glide.clear(this.viewHolder.item_my_message_pic);
                    this.viewHolder.item_my_message_pic.setImageResource(R.drawable.def_img_bg);
                    break;
                }
        }
        // Listeners are replaced on every bind, so each recycled row reports the position of the
        // item it now shows, which is the final parameter captured here.
        this.viewHolder.item_my_message_head.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Message message = new Message();
                // What code 7005 marks an avatar tap, and the row index goes in the bundle under
                // "position"; the handler's owner looks the item up by that index.
                message.what = 7005;
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                message.setData(bundle);
                MyMessageAdapter.this.handler.sendMessage(message);
            }
        });
        this.viewHolder.item_my_message_attention_iv.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Message message = new Message();
                // What code 7006 marks a tap on the follow-state icon, with the same "position"
                // bundle.
                message.what = 7006;
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                message.setData(bundle);
                MyMessageAdapter.this.handler.sendMessage(message);
            }
        });
        this.viewHolder.item_my_message_pic.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Message message = new Message();
                // What code 70010 marks a picture tap, with the same "position" bundle.
                message.what = 70010;
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                message.setData(bundle);
                MyMessageAdapter.this.handler.sendMessage(message);
            }
        });
        return view;
    }

    /**
     * Caches the row's child views so a recycled row is bound without calling findViewById again.
     */
    private class ViewHolder {
        private ImageView item_my_message_attention_iv;
        private TextView item_my_message_comment;
        private TextView item_my_message_comment_content;
        private TextView item_my_message_fatu;
        private SelectableRoundedImageView item_my_message_head;
        private TextView item_my_message_miyou;
        private TextView item_my_message_name;
        private ImageView item_my_message_pic;
        private TextView item_my_message_praise;
        private TextView item_my_message_time;
    }
}
