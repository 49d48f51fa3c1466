// Stand-in for Minecraft's LivingEntityRenderer (class_922), not the real thing: draws its feature layers in a loop.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_922<T extends class_1309, S extends class_10042, M> extends class_897<T, S> {
    protected final List<class_3887<S, M>> field_4738 = new ArrayList<>();

    public class_922(Supplier<S> states) {
        super(states);
    }

    @Override
    protected void method_3936(S state) {
        for (class_3887<S, M> layer : field_4738) layer.method_4199(state);
    }
}
