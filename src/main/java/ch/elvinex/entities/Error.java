package ch.elvinex.entities;

/**
 * An error answered by the lookup server. The code is one of SwissPlates.ERROR_*; a title and a
 * message, when the server gives them, are shown instead of the code's own text.
 */
public class Error {

    private final int code;
    private final String title;
    private final String message;

    public Error(int code, String title, String message) {
        this.code = code;
        this.title = title;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
