package unnamed;

/** The garden's helpers: at most one pet. */
public final class ToolData {

    public Pet pet;

    /** Type 0 is the dog, 1 the cat; a new pet replaces the old one. */
    public void createPet(int type) {
        pet = new Pet(type);
    }
}
