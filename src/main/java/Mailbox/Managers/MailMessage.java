package Mailbox.Managers;

/**
 * One stored mail: its row id, the sender's name and the text.
 */
public class MailMessage {

    private final long id;
    private final String sender;
    private final String message;

    public MailMessage(long id, String sender, String message) {
        this.id = id;
        this.sender = sender;
        this.message = message;
    }

    public long getId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }
}
