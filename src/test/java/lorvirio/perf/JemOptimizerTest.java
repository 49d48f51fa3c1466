/*
 * Unit tests for JemOptimizer. s parses a formula, simplifies it with an empty set as second
 * argument, and prints it back. The cases cover printing by precedence, constant folding, if
 * chains, && and || short cuts, arithmetic identities, and the unset/dead analysis that Plan uses
 * to rewrite animations.
 */
package lorvirio.perf;

import static lorvirio.perf.JemOptimizer.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class JemOptimizerTest {
    static String s(String x) {
        return print(simplify(parse(x), Set.of()));
    }

    static void eq(String in, String out) {
        assertEquals(out, s(in), in);
    }

    @Test
    void precedenceAndLiterals() {
        E a = new Id("a"), b = new Id("b"), c = new Id("c");
        // Subtraction parses left to right: a-b-c is (a-b)-c.
        assertEquals(new Bin("-", new Bin("-", a, b), c), parse("a-b-c"));
        assertEquals("a-b-c", print(new Bin("-", new Bin("-", a, b), c)));
        // Parentheses are printed only where precedence needs them, as for a right operand of -.
        assertEquals("a-(b-c)", print(new Bin("-", a, new Bin("-", b, c))));
        assertEquals("(a+b)*c", print(new Bin("*", new Bin("+", a, b), c)));
        assertEquals("-(a+b)", print(new Un("-", new Bin("+", a, b))));
        eq("a+b*c", "a+b*c");
        eq("(a+b)*c", "(a+b)*c");
        eq("a-(b-c)", "a-(b-c)");
        eq("if(true,a-b,0)-c", "a-b-c");
        eq("a-if(true,b-c,0)", "a-(b-c)");
        eq("-(a+b)", "-(a+b)");
        eq("-if(true,a+b,0)", "-(a+b)");
        // A folded negative number prints in parentheses. Parsing and simplifying that output
        // gives Num(-3) again, as the last assert checks.
        eq("0-3", "(-3)");
        eq("2.5*-1", "(-2.5)");
        eq("a-(-3)", "a-(-3)");
        assertEquals(new Num(-3f), simplify(parse(s("0-3")), Set.of()));
    }

    @Test
    void ifChain() {
        eq("if(true,a,b)", "a");
        eq("if(1<2,a,b)", "a");
        eq("if(false,1,true,2,3)", "2");
        // A leading false branch is dropped and the rest stays an if.
        eq("if(false,1,x,2,3)", "if(x,2,3)");
        eq("if(x,1,2)", "if(x,1,2)");
    }

    @Test
    void andOrPurity() {
        eq("true&&x", "x");
        eq("false||x", "x");
        // A decided && or || drops its other side only when that side is pure. abs(x) counts as
        // pure and foo(x) does not, so foo(x) stays.
        eq("false&&foo(x)", "false");
        eq("abs(x)&&false", "false");
        eq("abs(x)||true", "true");
        eq("foo(x)&&false", "foo(x)&&false");
        eq("foo(x)||true", "foo(x)||true");
    }

    @Test
    void identitiesSkipBooleans() {
        eq("x+0", "x");
        eq("1*x", "x");
        eq("x/1", "x");
        eq("0-x", "-x");
        // Identities apply only to numbers: a boolean operand blocks them.
        eq("true+0", "true+0");
        eq("1*false", "1*false");
    }

    @Test
    void divisionByZeroKept() {
        // Division by a literal 0 is never folded.
        eq("1/0", "1/0");
        eq("x/0", "x/0");
        eq("4/2", "2");
    }

    @Test
    void analyzeFixpoint() {
        // var.a is never set, and var.b folds to 0, so both are unset. var.c is never read, and
        // var.d is read only by var.c, so the analysis repeats until var.d is dead too. var.e is
        // read by head.rx and stays live.
        Plan p = analyze(List.of(
                Anim.of("head.rx", "var.a+var.b+var.e"),
                Anim.of("var.b", "1-1"),
                Anim.of("var.c", "var.d*2"),
                Anim.of("var.d", "time"),
                Anim.of("var.e", "time")));
        assertEquals(Set.of("var.a", "var.b"), p.unset());
        assertEquals(Set.of("var.c", "var.d"), p.dead());
    }

    @Test
    void planRewrite() {
        Plan p = new Plan(Set.of("var.a"), Set.of("var.c"));
        // Text that fails to parse comes back unchanged.
        assertEquals("1 +* ", p.rewrite("head.rx", "1 +* "));
        assertEquals("a b", p.rewrite("head.rx", "a b"));
        // An assignment to an unset or dead variable is removed (null).
        assertNull(p.rewrite("var.a", "time"));
        assertNull(p.rewrite("var.c", "time"));
        // var.a reads as nothing and x*1 is x, so only x is left.
        assertEquals("x", p.rewrite("head.rx", "var.a+x*1"));
        // var.e is in neither set, so its assignment stays and is only simplified.
        assertEquals("time", p.rewrite("var.e", "time+0"));
    }
}
