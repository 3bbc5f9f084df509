/*
 * Callback for an item's action: TextMenu.update calls handle with itself and its selected index.
 */
package unnamed;

public interface ActionHandler {

    public abstract void handle(Object obj, int i);
}
