package unnamed;

/** Whether the menu interface is in front of the garden. */
public final class UiState {

    public static boolean active;

    public static void setActive(boolean value) {
        active = value;
    }
}
