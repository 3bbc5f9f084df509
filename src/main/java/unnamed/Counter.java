package unnamed;

/** A count kept on the field: the animals driven off. */
public final class Counter {

    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
