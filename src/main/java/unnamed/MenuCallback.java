package unnamed;

/**
 * Answer of the network prompt: action 1 yes, 2 no. Returns true when the action was handled.
 */
public interface MenuCallback {

    public abstract boolean onMenuAction(int menuAction);
}
