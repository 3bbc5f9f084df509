/*
 * Plain catalogue record whose getters return fields unchanged, except that getPictureNumber
 * counts from one.
 */
package unnamed;

/**
 * One entry of the catalogue: an animal (kind 0), weapon (1), seed (2) or prop (3). index is its
 * position in its own list.
 */
public final class ShopItem {

    public int id;
    public int kind;
    public int index;
    public int iconIndex;
    public int price;
    public String name;
    public String description;
    public boolean owned;
    /**
     * New items start unlocked but not owned.
     */
    public boolean unlocked = true;

    public ShopItem(int kind, int index, String name, String description, int price) {
        // id and iconIndex start equal to index; being public, callers may set them apart later.
        this.id = index;
        this.kind = kind;
        this.index = index;
        this.iconIndex = index;
        this.name = name;
        this.description = description;
        this.price = price;
    }

    public int getCost() {
        return price;
    }

    public int getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getKind() {
        return kind;
    }

    public int getPictureNumber() {
        // Index 0 gives picture 1.
        return index + 1;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
