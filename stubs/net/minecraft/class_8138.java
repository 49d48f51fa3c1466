// Stand-in for Minecraft's DisplayEntityRenderer (class_8138), not the real thing: the item, text and block display renderers.
package net.minecraft;

import java.util.function.Supplier;

public abstract class class_8138<T extends class_8113, S extends class_10017> extends class_897<T, S> {
    protected class_8138(Supplier<S> states) {
        super(states);
    }

    public static class class_8139 extends class_8138<class_8113.class_8115, class_10003> {
        public class_8139() {
            super(class_10003::new);
        }

        @Override
        public void method_62354(class_8113.class_8115 entity, class_10003 state, float partial) {
            super.method_62354(entity, state, partial);
            method_62407(entity, state, partial);
        }

        /**
         * Copies nothing, where the real block display renderer copies the display's block state.
         */
        public void method_62407(class_8113.class_8115 entity, class_10003 state, float partial) {
        }
    }

    public static class class_8140 extends class_8138<class_8113.class_8122, class_10038> {
        public class_8140() {
            super(class_10038::new);
        }

        @Override
        public void method_62354(class_8113.class_8122 entity, class_10038 state, float partial) {
            super.method_62354(entity, state, partial);
            method_62408(entity, state, partial);
        }

        public void method_62408(class_8113.class_8122 entity, class_10038 state, float partial) {
            state.field_55313.update(entity.method_49782().comp_1322());
        }
    }

    public static class class_8141 extends class_8138<class_8113.class_8123, class_10071> {
        public class_8141() {
            super(class_10071::new);
        }

        @Override
        public void method_62354(class_8113.class_8123 entity, class_10071 state, float partial) {
            super.method_62354(entity, state, partial);
            method_62409(entity, state, partial);
        }

        public void method_62409(class_8113.class_8123 entity, class_10071 state, float partial) {
            state.field_53589 = entity.lines();
        }
    }
}
