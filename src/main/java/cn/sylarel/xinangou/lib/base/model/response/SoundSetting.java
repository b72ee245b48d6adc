/*
 * Holds three independent int switches, each with a getter and a setter. The fields are ints
 * rather than booleans, so callers set and compare 1 or 0, not true or false.
 */
package cn.sylarel.xinangou.lib.base.model.response;

/**
 * Which pushes sound: 1 on, 0 off.
 */
public class SoundSetting {

    private int enableSubject;
    private int enableFan;
    private int enableVisitor;

    public int getEnableSubject() {
        return enableSubject;
    }

    public void setEnableSubject(int enableSubject) {
        this.enableSubject = enableSubject;
    }

    public int getEnableFan() {
        return enableFan;
    }

    public void setEnableFan(int enableFan) {
        this.enableFan = enableFan;
    }

    public int getEnableVisitor() {
        return enableVisitor;
    }

    public void setEnableVisitor(int enableVisitor) {
        this.enableVisitor = enableVisitor;
    }
}
