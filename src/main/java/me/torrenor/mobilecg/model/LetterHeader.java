package me.torrenor.mobilecg.model;

/**
 * The letter header of a section of a contact list, and its position in the list.
 */
public class LetterHeader {
    private int position;
    private String letter;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public LetterHeader(int position, String letter) {
        this.position = position;
        this.letter = letter;
    }
}
