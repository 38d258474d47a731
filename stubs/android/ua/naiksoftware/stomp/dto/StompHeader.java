// Replacement for the StompProtocolAndroid client (ua.naiksoftware.stomp), which no registry serves:
// one STOMP frame header, written from the app's calls.
package ua.naiksoftware.stomp.dto;

public class StompHeader {

    private final String key;
    private final String value;

    public StompHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
