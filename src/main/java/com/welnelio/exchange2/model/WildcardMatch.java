/*
 * Pairs a matched text with its replaced text, both starting empty; BulkSmsActivity.buildWildcards
 * fills them with the resolved recipient label and the substituted message.
 */
package com.welnelio.exchange2.model;

public class WildcardMatch {
    private String matchedText = "";

    private String replacedText = "";

    public String getMatchedText() {
        return matchedText;
    }

    public void setMatchedText(String matchedText) {
        this.matchedText = matchedText;
    }

    public String getReplacedText() {
        return replacedText;
    }

    public void setReplacedText(String replacedText) {
        this.replacedText = replacedText;
    }
}
