/*
 * Stand-in for the RongCloud IM library, 1.x API (io.rong.imlib.RongIMClient), which Maven Central
 * does not serve. A plain stand-in that lets the app's code run: there is no chat server, so the
 * client holds no messages.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {

	/**
	 * The newest messages of a conversation, newest first, at most count. No message is sent or
	 * received without a chat server, so there are none.
	 */
	public List<Message> getLatestMessages(ConversationType conversationType, String targetId, int count) {
		return new ArrayList<Message>();
	}

	public enum ConversationType {
		PRIVATE
	}

	/** A chat user. */
	public static class UserInfo {

		private final String userId;
		private final String name;

		public UserInfo(String userId, String name) {
			this.userId = userId;
			this.name = name;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}
	}

	/** A chat message: who sent it, the conversation's other party and when it arrived (ms). */
	public static class Message {

		private final String senderUserId;
		private final String targetId;
		private final long receivedTime;

		public Message(String senderUserId, String targetId, long receivedTime) {
			this.senderUserId = senderUserId;
			this.targetId = targetId;
			this.receivedTime = receivedTime;
		}

		public String getSenderUserId() {
			return senderUserId;
		}

		public String getTargetId() {
			return targetId;
		}

		public long getReceivedTime() {
			return receivedTime;
		}
	}

	/** Told how connecting went: the connected user's id, or why it failed. */
	public interface ConnectCallback {

		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		enum ErrorCode {
			TOKEN_INCORRECT(4);

			private final int value;

			ErrorCode(int value) {
				this.value = value;
			}

			public int getValue() {
				return value;
			}
		}
	}
}
