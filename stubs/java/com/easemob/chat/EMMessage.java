// Stand-in for the Easemob chat SDK's EMMessage: a chat message (sender, receiver, body, status).
package com.easemob.chat;

public class EMMessage {
	/**
	 * Only VOICE exists here, while the SDK's Type also has TXT, IMAGE and other kinds.
	 */
	public enum Type {
		VOICE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Status {
		CREATE, SUCCESS, FAIL
	}

	public Status status = Status.CREATE;
	private final Type mType;
	private ChatType mChatType = ChatType.Chat;
	String mFrom;
	private String mTo;
	private MessageBody mBody;

	private EMMessage(Type type) {
		mType = type;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type);
		message.mFrom = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** The message as a receiving account gets it. */
	EMMessage copyReceived() {
		EMMessage message = new EMMessage(mType);
		message.mChatType = mChatType;
		message.mFrom = mFrom;
		message.mTo = mTo;
		message.mBody = mBody;
		message.status = Status.SUCCESS;
		return message;
	}

	public Type getType() {
		return mType;
	}

	public void setChatType(ChatType chatType) {
		mChatType = chatType;
	}

	public ChatType getChatType() {
		return mChatType;
	}

	public void setReceipt(String to) {
		mTo = to;
	}

	public String getFrom() {
		return mFrom;
	}

	public String getTo() {
		return mTo;
	}

	public void addBody(MessageBody body) {
		mBody = body;
	}

	public MessageBody getBody() {
		return mBody;
	}
}
