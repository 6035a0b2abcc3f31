/*
 * A singleton that hands out increasing long numbers, starting from the wall-clock milliseconds at
 * injection time.
 */
package me.torrenor.mobilecg.util;

import me.torrenor.mobilecg.util.interfaces.ISequenceGenerator;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

@EBean(scope=EBean.Scope.Singleton)
public class SequenceGenerator implements ISequenceGenerator{

    private long currentSequence;

    @AfterInject
    void init(){
        currentSequence=System.currentTimeMillis();
    }

    @Override
    public synchronized long getSequence() {
        // Synchronized, so concurrent callers each get a different value. The post-increment
        // returns the old value: a start of 1000 yields 1000, then 1001.
        return currentSequence++;
    }

}
