package unnamed;

/**
 * Key focus: the registered scene receives the keys; with none registered they go to the
 * current screen.
 */
public final class DialogHost {

    GameScene scene;

    /** true makes the scene receive the keys; false releases them if it holds them. */
    public void register(GameScene target, boolean active) {
        if (active)
            scene = target;
        else if (scene == target)
            scene = null;
    }
}
