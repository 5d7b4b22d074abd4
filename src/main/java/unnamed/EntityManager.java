/*
 * Keeps entities passed to add and, on each update, calls Code() on every non-null one; init must
 * run first because it creates the entities field.
 */
package unnamed;

public final class EntityManager extends Component {
    private ai entities;

    public final int init() {
        entities = new ai();
        return 0;
    }

    public final int update() {
        int count = entities.Code_2;
        for (int i = 0; i < count; i ++) {
            ab entity = (ab) entities.Code(i);
            if (entity != null) {
                entity.Code();
            }
        }
        return 0;
    }

    public final int add(ab entity) {
        entities.Code(entity);
        return 0;
    }
}
