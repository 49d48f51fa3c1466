// Stand-in for Minecraft's EntityRenderer (class_897), not the real thing: the render state update, shadow and draw of one entity.
package net.minecraft;

import java.util.function.Supplier;

public class class_897<T extends class_1297, S extends class_10017> {
    private final Supplier<S> states;

    public class_897(Supplier<S> states) {
        this.states = states;
    }

    public boolean method_3933(T entity, class_4604 frustum, double camX, double camY, double camZ) {
        // Always true, where the real renderer checks the entity's render distance and whether its
        // box lies in the frustum.
        return true;
    }

    /** Draws one entity this frame and gives the state it was drawn with. */
    public S render(T entity, float partial, class_310 client) {
        S state = states.get();
        method_62354(entity, state, partial);
        method_72979(state, client, client.field_1687);
        method_3936(state);
        return state;
    }

    public void method_62354(T entity, S state, float partial) {
        state.field_53332 = entity.method_5707(class_310.method_1551().field_1773.method_19418().method_71156());
    }

    public void method_72979(S state, class_310 client, class_1937 level) {
        state.field_61823.add("shadow");
        state.field_61822 = 0.5f;
    }

    protected void method_3936(S state) {
    }
}
