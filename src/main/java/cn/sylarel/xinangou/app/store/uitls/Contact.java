/*
 * Holds a phone contact's name and number and derives its index letter once, in the constructor.
 * compareTo orders contacts by that letter, with "#" placed last, and then by name.
 */
package cn.sylarel.xinangou.app.store.uitls;

import android.icu.text.Transliterator;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * A phone contact; letter is the index letter of its name (A-Z, else "#").
 */
public class Contact implements Comparable<Contact> {
    /**
     * Created on first use and shared by all contacts; letterOf is synchronized because of this
     * shared instance.
     */
    private static Transliterator sToLatin;

    private String name;
    private String phone;
    private transient String letter;

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
        this.letter = letterOf(name);
    }

    public String getName() { return name; }

    public String getPhone() { return phone; }

    public String getLetter() { return letter; }

    private static synchronized String letterOf(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String first = name.substring(0, 1);
        // Below Android Q nothing is transliterated. A name starting with a Han character then
        // maps to "#", while "bob" still gives "B".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Chinese names are indexed by the pinyin of their first character
            if (sToLatin == null) {
                sToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            first = sToLatin.transliterate(first);
        }
        // The transliteration can return an empty string. That case, and any first character
        // outside A-Z after upper-casing, falls back to "#".
        char c = first.isEmpty() ? '#' : Character.toUpperCase(first.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public int compareTo(@NonNull Contact o) {
        // "#" goes after Z
        int byLetter = letter.replace('#', '~').compareTo(o.letter.replace('#', '~'));
        // '~' sorts after 'Z' in character order, which is why '#' is swapped for it.
        // String.valueOf turns a null name into the text "null", so it can still be compared.
        return byLetter != 0 ? byLetter : String.valueOf(name).compareTo(String.valueOf(o.name));
    }
}
