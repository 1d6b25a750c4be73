/*
 * Serializable message that is either id-based, carrying an id and text split into lines, or
 * code-based, carrying only a code. The type field records which constructor built it.
 */
package com.sollevik.imawt.android.tsd.cache2;

import java.io.Serializable;

public final class TrafficMessage implements Serializable {

    public String text;
    public Integer id;
    public String firstLine;
    public String code;
    public int type;

    public TrafficMessage(int id, String message) {
        this.text = "";
        type = MessageType.ID_BASED;
        this.id = id;
        if (message != null) {
            // Example: "A\nB" gives firstLine "A" and text "AB", joined without a separator. A
            // single-line message leaves text empty, and a null message leaves firstLine null.
            String lines[] = message.split("\n");
            firstLine = lines[0];
            if (lines.length > 1) {
                String allLines[] = lines;
                int j = allLines.length;
                int k = 0;
                while (k < j) {
                    String s1 = allLines[k];
                    text = (new StringBuilder()).append(text).append(s1)
                            .toString();
                    k++;
                }
            }
        }
    }

    /**
     * A code-based message has a null id and firstLine and empty text.
     */
    public TrafficMessage(String code) {
        text = "";
        this.code = code;
        type = MessageType.CODE_BASED;
    }
}
