/*
 * Mutable holder that pairs a count with a millisecond value; the no-argument constructor leaves
 * both at zero until the setters fill them.
 */
package norsatro.cloud.backup;

public class TimeTest {

    private int count;
    private long millisec;

    public TimeTest() {
    }

    public TimeTest(int count, long millisec) {
        this.count = count;
        this.millisec = millisec;
    }

    public int getCount() {
        return count;
    }

    /**
     * The parameter named id sets count.
     */
    public void setCount(int id) {
        this.count = id;
    }

    public long getMillisec() {
        return millisec;
    }

    public void setMillisec(long millisec) {
        this.millisec = millisec;
    }
}
