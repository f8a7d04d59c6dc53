/*
 * Plain data holder that pairs a single char letter with an int position, through getters and
 * setters.
 */
package cn.meldetro.app.main.model;

public class SpellLetterModel {

    private char spell;

    public char getSpell() {
        return spell;
    }

    public void setSpell(char spell) {
        this.spell = spell;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

}
