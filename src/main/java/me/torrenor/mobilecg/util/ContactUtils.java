/*
 * Builds an indexed list for a contact view by inserting letter headers among ShowName entries,
 * grouped by each entry's pinyin initial.
 */
package me.torrenor.mobilecg.util;

import java.util.List;

import me.torrenor.mobilecg.database.entity.interfaces.ShowName;
import me.torrenor.mobilecg.model.LetterHeader;
import me.torrenor.mobilecg.util.interfaces.IContactUtils;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class ContactUtils implements IContactUtils {

    private static final char FIRST_LETTER = 'A';
    private static final char OTHER_CHAR = '#';

    @Override
    public void addIndicator(List<Object> cacheWithGroup,
                             ShowName[] cacheWithoutGroup) {
        // The target list is cleared first. If an exception stops the loop, the list keeps the
        // headers and entries added so far.
        cacheWithGroup.clear();
        // 64 is the character just before 'A', so the first letter initial always moves currChar
        // forward at least once and produces a header.
        char currChar = 64;
        int counter = 1;
        LetterHeader letterHead;
        boolean hasAdd = false;
        try {
            boolean hasOtherHeader=false;
            for (ShowName mContact : cacheWithoutGroup) {
                // An empty initial is treated as a non-letter and grouped under the other header.
                char currLetter = mContact.getPinyinInitial().isEmpty() ? OTHER_CHAR : mContact.getPinyinInitial().charAt(0);
                if (Utils.isLetter(currLetter)){
                    // Steps currChar up until it matches the initial, ignoring case. For example,
                    // initials b, b, d move currChar from 64 to 66 with header B, leave it
                    // unchanged for the second b, then move it to 68 with header D. Headers are
                    // made only as currChar moves forward, so each letter gets exactly one header
                    // only when the array is ordered by initial.
                    while (String.valueOf(currChar).compareToIgnoreCase(Character.toString(currLetter))!=0){
                        currChar++;
                        if (!hasAdd)
                            hasAdd = true;
                    }
                    if (hasAdd){
                        letterHead = new LetterHeader(counter,
                                String.valueOf(currChar));
                        cacheWithGroup.add(letterHead);
                        counter++;
                        hasAdd = false;
                    }
                } else if (!hasOtherHeader){
                    hasOtherHeader = true;
                    letterHead = new LetterHeader(counter,
                            String.valueOf(OTHER_CHAR));
                    cacheWithGroup.add(letterHead);
                }
                cacheWithGroup.add(mContact);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Utils.debug("LocalContactAddIndicatorError : " + e.getMessage());
        }
    }
}
