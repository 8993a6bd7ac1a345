/*
 * A key and text pair, both held as strings and usable as a Serializable value. Equality and
 * hashing depend on the key alone, and toString shows only the text.
 */
package com.solrotec.sml.model.response;

import java.io.Serializable;

public class CommStringMap implements Serializable {

    private String key;
    private String text;

    public CommStringMap(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public CommStringMap() {
    }

    /**
     * Builds from a CommMap by turning its key into text with String.valueOf, so a key of 3
     * becomes "3". Passing a null commMap throws NullPointerException.
     */
    public CommStringMap(CommMap commMap) {
        this.key = String.valueOf(commMap.getKey());
        this.text = commMap.getText();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Compares keys only, so ("1","Yes") equals ("1","No"). Any object that isn't a CommStringMap,
     * null included, is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CommStringMap))
            return false;
        CommStringMap that = (CommStringMap) o;

        // Two null keys count as equal, while a null key and a non-null key do not.
        if (key == null ? that.getKey() != null : !key.equals(that.getKey()))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same key that equals compares, with a null key giving 0. Equal objects
        // therefore always share a hash, which sets and maps rely on.
        return key == null ? 0 : key.hashCode();
    }

    public String getKey() {

        return key;
    }

    /**
     * Shows the text alone, not the key; no text shows as "".
     */
    @Override
    public String toString() {
        return text == null ? "" : text;
    }

}
