// Stand-in for Minecraft's PlayerEntityRenderer (class_1007), not the real thing: a held-item layer and one of each droppable layer.
package net.minecraft;

public class class_1007 extends class_922<class_1657, class_10055, Object> {
    public class_1007() {
        super(class_10055::new);
        field_4738.add(new class_3887<>());
        field_4738.add(new class_970<>());
        field_4738.add(new class_979<>());
        field_4738.add(new class_972<>());
        field_4738.add(new class_973<>());
        field_4738.add(new class_4506<>());
        field_4738.add(new class_983<>());
        field_4738.add(new class_998<>());
        field_4738.add(new class_978<>());
    }
}
