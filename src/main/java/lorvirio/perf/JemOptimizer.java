/*
 * Parses animation formula strings into a small expression tree, simplifies the tree symbolically
 * and prints it back as text. tokenize feeds a recursive-descent parser (bin, unary, primary) that
 * is driven by the PREC table and shares a one-element cursor array. simplify folds constants and
 * picks if/ifb branches, substituting 0 or false for variables in a given unset set, and print
 * re-emits parentheses using the same PREC levels. analyze scans every channel: it first iterates
 * the set of variables that keep their initial value to a fixed point, then repeatedly finds
 * written variables that nothing reads. The resulting Plan applies both sets to each channel
 * through rewrite.
 */
package lorvirio.perf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 動畫公式的符號化簡器：解析公式、常數摺疊、條件分支消除，
 * 並對整份模型找出執行期永遠是初值的變數與沒人讀的死變數。
 */
public final class JemOptimizer {
    /**
     * Only static helpers live here, so no instance is ever created.
     */
    private JemOptimizer() {
    }

    /* ===== 表達式 ===== */
    sealed interface E permits Num, Bool, Id, Par, Un, Bin, Call {
    }

    record Num(float v) implements E {
    }

    record Bool(boolean v) implements E {
    }

    record Id(String v) implements E {
    }

    /**
     * Keeps explicit source parentheses so that print can reproduce them after simplification.
     */
    record Par(E a) implements E {
    }

    record Un(String op, E a) implements E {
    }

    record Bin(String op, E a, E b) implements E {
    }

    record Call(String f, List<E> args) implements E {
    }

    /**
     * Parse failures of every kind end up here; Anim.of and Plan.rewrite catch RuntimeException,
     * so bad input becomes a null ast or unchanged source.
     */
    static final class ParseError extends RuntimeException {
        ParseError(String m) { super(m); }
    }

    /* ===== 詞法 ===== */
    private record Tok(char t, String v) {
    } // n=number o=op i=ident ( ) ,

    /**
     * Matches "12", "12.", "12.5" and ".5", each with an optional exponent; there is no sign
     * because a leading minus is parsed as a unary operator.
     */
    private static final Pattern NUM = Pattern.compile("(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    /**
     * Dotted names such as var.x; since \w includes digits, a segment after a dot may start with
     * one.
     */
    private static final Pattern ID = Pattern.compile("[A-Za-z_]\\w*(\\.\\w+)*");
    /**
     * The row index is the binding strength, with 0 the loosest; bin descends one row per level
     * and print compares these indices.
     */
    private static final String[][] PREC = {
            {"||"}, {"&&"}, {"==", "!="}, {"<", "<=", ">", ">="}, {"+", "-"}, {"*", "/", "%"}
    };

    private static List<Tok> tokenize(String s) {
        List<Tok> out = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            // Two-character operators are tried before single characters so "<=" is not split into
            // "<" and "="; a lone "=" or "&" reaches the error below.
            String two = i + 2 <= s.length() ? s.substring(i, i + 2) : "";
            if (two.equals("&&") || two.equals("||") || two.equals("==") || two.equals("!=") || two.equals("<=") || two.equals(">=")) {
                out.add(new Tok('o', two));
                i += 2;
                continue;
            }
            if (c == '(' || c == ')' || c == ',') {
                out.add(new Tok(c, String.valueOf(c)));
                i++;
                continue;
            }
            if ("+-*/%<>!".indexOf(c) >= 0) {
                out.add(new Tok('o', String.valueOf(c)));
                i++;
                continue;
            }
            // region plus lookingAt anchors the match at position i instead of searching ahead.
            Matcher m = NUM.matcher(s).region(i, s.length());
            if (m.lookingAt()) {
                out.add(new Tok('n', m.group()));
                i = m.end();
                continue;
            }
            m = ID.matcher(s).region(i, s.length());
            if (m.lookingAt()) {
                out.add(new Tok('i', m.group()));
                i = m.end();
                continue;
            }
            throw new ParseError("看不懂的字元 " + c);
        }
        return out;
    }

    /* ===== 遞降 ===== */
    static E parse(String s) {
        List<Tok> tokens = tokenize(s);
        // A one-element array lets every recursive helper advance the same position.
        int[] cursor = {0};
        E e = bin(tokens, cursor, 0);
        // Leftover tokens are rejected, e.g. "1 2" parses 1 and then stops at the 2.
        if (cursor[0] != tokens.size()) throw new ParseError("多出來的符號");
        return e;
    }

    private static boolean in(String[] ops, String v) {
        for (String o : ops) if (o.equals(v)) return true;
        return false;
    }

    /**
     * Each loop iteration wraps the tree built so far, giving left associativity: "a-b-c" becomes
     * Bin(-, Bin(-,a,b), c). Past the last row (level 6) it drops to unary.
     */
    private static E bin(List<Tok> tokens, int[] cursor, int level) {
        if (level == PREC.length) return unary(tokens, cursor);
        E left = bin(tokens, cursor, level + 1);
        while (cursor[0] < tokens.size() && tokens.get(cursor[0]).t == 'o' && in(PREC[level], tokens.get(cursor[0]).v)) {
            String op = tokens.get(cursor[0]++).v;
            left = new Bin(op, left, bin(tokens, cursor, level + 1));
        }
        return left;
    }

    /**
     * Prefix operators bind tighter than any binary one, and recursing here accepts stacked forms
     * such as "--x" or "!-x".
     */
    private static E unary(List<Tok> tokens, int[] cursor) {
        if (cursor[0] < tokens.size()) {
            Tok t = tokens.get(cursor[0]);
            if (t.t == 'o' && (t.v.equals("-") || t.v.equals("!") || t.v.equals("+"))) {
                cursor[0]++;
                return new Un(t.v, unary(tokens, cursor));
            }
        }
        return primary(tokens, cursor);
    }

    private static E primary(List<Tok> tokens, int[] cursor) {
        if (cursor[0] >= tokens.size()) throw new ParseError("算式提早結束");
        Tok t = tokens.get(cursor[0]++);
        if (t.t == 'n') return new Num(Float.parseFloat(t.v));
        if (t.t == '(') {
            E e = bin(tokens, cursor, 0);
            // The token is consumed before checking, but a non-')' throws anyway, so the cursor
            // position no longer matters.
            if (cursor[0] < tokens.size() && tokens.get(cursor[0]++).t == ')') return new Par(e);
            throw new ParseError("括號不成對");
        }
        if (t.t == 'i') {
            // An identifier immediately followed by '(' is a call; "f()" yields an empty argument
            // list.
            if (cursor[0] < tokens.size() && tokens.get(cursor[0]).t == '(') {
                cursor[0]++;
                List<E> args = new ArrayList<>();
                if (cursor[0] < tokens.size() && tokens.get(cursor[0]).t != ')') {
                    args.add(bin(tokens, cursor, 0));
                    while (cursor[0] < tokens.size() && tokens.get(cursor[0]).t == ',') {
                        cursor[0]++;
                        args.add(bin(tokens, cursor, 0));
                    }
                }
                if (cursor[0] < tokens.size() && tokens.get(cursor[0]++).t == ')') return new Call(t.v, args);
                throw new ParseError("函式括號不成對");
            }
            return new Id(t.v);
        }
        throw new ParseError("看不懂：" + t.v);
    }

    /* ===== 化簡 ===== */
    // 純函式：沒有副作用，&& / || 化簡時可以安全捨棄或保留。
    private static final Set<String> PURE_FN = Set.of("if", "ifb", "sin", "cos", "clamp", "abs", "min", "max", "torad", "todeg", "sqrt", "floor", "ceil", "round", "frac", "lerp");

    /**
     * Literals and identifiers count as pure; any call outside PURE_FN taints the whole subtree,
     * which blocks the right-constant && and || rules from dropping it.
     */
    private static boolean pure(E e) {
        return switch (e) {
            case Call c -> PURE_FN.contains(c.f) && c.args.stream().allMatch(JemOptimizer::pure);
            case Un u -> pure(u.a);
            case Bin b -> pure(b.a) && pure(b.b);
            case Par q -> pure(q.a);
            default -> true;
        };
    }

    /**
     * Exact float comparison; -0f also equals 0f here.
     */
    private static boolean isNum(E e, float v) {
        return e instanceof Num n && n.v == v;
    }

    private static boolean isVar(String v) {
        return v.startsWith("var.") || v.startsWith("varb.");
    }

    /**
     * unset：執行期永遠是初值的變數，讀值直接代成 0（varb 是 false）。
     */
    static E simplify(E e, Set<String> unset) {
        // Children are simplified first, so each rule below sees already folded operands.
        switch (e) {
            case Num n:
                return n;
            case Bool b:
                return b;
            case Par q:
                E a = simplify(q.a, unset);
                // Parentheses around a leaf or call cannot change grouping, so only binary or
                // unary contents keep them.
                return (a instanceof Bin || a instanceof Un) ? new Par(a) : a;
            case Id id:
                if (id.v.equals("true")) return new Bool(true);
                if (id.v.equals("false")) return new Bool(false);
                // An unset variable is replaced by the zero of its kind: Bool(false) for varb.,
                // Num(0) otherwise.
                if (unset.contains(id.v)) return id.v.startsWith("varb.") ? new Bool(false) : new Num(0f);
                return id;
            case Un u:
                a = simplify(u.a, unset);
                if (u.op.equals("!") && a instanceof Bool b) return new Bool(!b.v);
                if (u.op.equals("-") && a instanceof Num n) return new Num(-n.v);
                if (u.op.equals("+")) return a;
                return new Un(u.op, a);
            case Call c:
                List<E> args = new ArrayList<>(c.args.size());
                for (E x : c.args) args.add(simplify(x, unset));
                boolean iff = c.f.equals("if") || c.f.equals("ifb");
                // With exactly three arguments and a constant condition, the matching branch
                // replaces the call: if(true,a,b) gives a.
                if (iff && args.size() == 3 && args.get(0) instanceof Bool b)
                    return b.v ? args.get(1) : args.get(2);
                // Chained form cond,value,...,else with an odd count: a false first condition
                // drops its pair and re-simplifies the rest, e.g. if(false,1,x,2,3) becomes
                // if(x,2,3).
                if (iff && args.size() > 3 && args.size() % 2 == 1 && args.get(0) instanceof Bool b)
                    return b.v ? args.get(1) : simplify(new Call(c.f, args.subList(2, args.size())), unset);
                if (c.f.equals("sin") && args.size() == 1 && isNum(args.get(0), 0f)) return new Num(0f);
                if (c.f.equals("cos") && args.size() == 1 && isNum(args.get(0), 0f)) return new Num(1f);
                return new Call(c.f, args);
            case Bin b:
                a = simplify(b.a, unset);
                E r = simplify(b.b, unset);
                String op = b.op;
                // "%" is never folded, and division by zero leaves the switch without returning,
                // so it falls through to the rules below.
                if (a instanceof Num x && r instanceof Num y) {
                    switch (op) {
                        case "+" -> { return new Num(x.v + y.v); }
                        case "-" -> { return new Num(x.v - y.v); }
                        case "*" -> { return new Num(x.v * y.v); }
                        case "/" -> { if (y.v != 0) return new Num(x.v / y.v); }
                        case "<" -> { return new Bool(x.v < y.v); }
                        case "<=" -> { return new Bool(x.v <= y.v); }
                        case ">" -> { return new Bool(x.v > y.v); }
                        case ">=" -> { return new Bool(x.v >= y.v); }
                        case "==" -> { return new Bool(x.v == y.v); }
                        case "!=" -> { return new Bool(x.v != y.v); }
                    }
                }
                if (a instanceof Bool x && r instanceof Bool y) {
                    if (op.equals("&&")) return new Bool(x.v && y.v);
                    if (op.equals("||")) return new Bool(x.v || y.v);
                }
                // A constant left side decides alone: true&&r gives r, false&&r gives false.
                if (op.equals("&&") && a instanceof Bool x) return x.v ? r : a;
                if (op.equals("||") && a instanceof Bool x) return x.v ? a : r;
                // A constant right side may discard the left only when it is pure: a&&true gives
                // a, a&&false gives false.
                if (op.equals("&&") && r instanceof Bool y && pure(a)) return y.v ? a : r;
                if (op.equals("||") && r instanceof Bool y && pure(a)) return y.v ? r : a;
                // +0、-0、×1、÷1 只在兩邊都不是布林常數時消去，免得把布林值改成別的型別。
                boolean numCtx = !(a instanceof Bool) && !(r instanceof Bool);
                if (numCtx && op.equals("+") && isNum(r, 0f)) return a;
                if (numCtx && op.equals("+") && isNum(a, 0f)) return r;
                if (numCtx && op.equals("-") && isNum(r, 0f)) return a;
                // 0-r becomes -r and is simplified again, so a numeric r is negated directly.
                if (numCtx && op.equals("-") && isNum(a, 0f)) return simplify(new Un("-", r), unset);
                if (numCtx && op.equals("*") && isNum(r, 1f)) return a;
                if (numCtx && op.equals("*") && isNum(a, 1f)) return r;
                if (numCtx && op.equals("/") && isNum(r, 1f)) return a;
                return new Bin(op, a, r);
        }
    }

    /* ===== 輸出 ===== */
    private static int prec(String op) {
        // Operators outside PREC get -1.
        for (int i = 0; i < PREC.length; i++) if (in(PREC[i], op)) return i;
        return -1;
    }

    // 整數值且絕對值小於 1e7 時以整數輸出，其餘用 Float.toString。
    static String fmt(float v) {
        // Also catches -0f, so it prints "0" rather than "-0".
        if (v == 0f) return "0";
        if (v == Math.rint(v) && Math.abs(v) < 1e7f) return Long.toString((long) v);
        return Float.toString(v);
    }

    static String print(E e) {
        return print(e, -1, false);
    }

    /**
     * parentPrec is the enclosing operator's level and right marks a right operand; parentheses
     * are added when the child binds looser, or at the same level on the right, e.g. Bin(-, a,
     * Bin(-, b, c)) prints "a-(b-c)".
     */
    private static String print(E e, int parentPrec, boolean right) {
        return switch (e) {
            // Negative literals are wrapped so that a minus before them stays readable, e.g.
            // "x-(-1)".
            case Num n -> n.v < 0 ? "(" + fmt(n.v) + ")" : fmt(n.v);
            case Bool b -> b.v ? "true" : "false";
            case Id id -> id.v;
            case Par q -> "(" + print(q.a) + ")";
            case Call c -> {
                StringBuilder sb = new StringBuilder(c.f).append('(');
                for (int i = 0; i < c.args.size(); i++) sb.append(i > 0 ? "," : "").append(print(c.args.get(i)));
                yield sb.append(')').toString();
            }
            // 99 exceeds every PREC index, so any binary operand of a unary is parenthesized:
            // -(a+b).
            case Un u -> u.op + print(u.a, 99, false);
            case Bin b -> {
                int p = prec(b.op);
                String x = print(b.a, p, false) + b.op + print(b.b, p, true);
                yield (p < parentPrec || (p == parentPrec && right)) ? "(" + x + ")" : x;
            }
        };
    }

    /**
     * Collects only var. and varb. identifiers, walking every operand and call argument.
     */
    private static void varRefs(E e, Set<String> out) {
        switch (e) {
            case Id id -> {
                if (isVar(id.v)) out.add(id.v);
            }
            case Par q -> varRefs(q.a, out);
            case Un u -> varRefs(u.a, out);
            case Bin b -> {
                varRefs(b.a, out);
                varRefs(b.b, out);
            }
            case Call c -> c.args.forEach(a -> varRefs(a, out));
            default -> {
            }
        }
    }

    /* ===== 整份模型的判定 ===== */

    /** 一條動畫通道：key 是通道鍵，ast 解析不了就是 null（原樣保留）。 */
    public record Anim(String key, String src, E ast) {
        /**
         * A formula that fails to parse is kept with a null ast instead of failing the whole
         * model.
         */
        public static Anim of(String key, String src) {
            E ast;
            try {
                ast = parse(src);
            } catch (RuntimeException ex) {
                ast = null;
            }
            return new Anim(key, src, ast);
        }
    }

    /**
     * 整份要拿掉與重寫什麼的計畫：一份只算一次，每條通道用 {@link #rewrite} 套用。
     * unset：執行期永遠是初值（0，varb 是 false）的變數；dead：整份沒人讀的變數。
     */
    public record Plan(Set<String> unset, Set<String> dead) {
        /**
         * With both sets empty, rewrite removes no channel and only simplifies.
         */
        public static final Plan NONE = new Plan(Set.of(), Set.of());

        /**
         * 套用：回傳改好的公式；null 代表「這整條拿掉」；解析不了就原樣回傳。
         */
        public String rewrite(String key, String src) {
            // A channel that writes an unset or dead variable is dropped entirely.
            if (isVar(key) && (unset.contains(key) || dead.contains(key))) return null;
            try {
                return print(simplify(parse(src), unset));
            } catch (RuntimeException ex) {
                return src;
            }
        }
    }

    /**
     * 整份一次：找出執行期永遠是初值的變數與整份死變數（見 {@link Plan}）。NONE：沒有收斂，整份保持原樣。
     */
    public static Plan analyze(Collection<Anim> all) {
        // Starts empty and grows each round as newly zero-valued writes make other formulas fold
        // to zero.
        Set<String> unset = new HashSet<>();
        for (int round = 0; ; round++) {
            Map<String, Set<String>> writes = new HashMap<>();
            Set<String> reads = new HashSet<>();
            for (Anim x : all) {
                if (x.ast != null) varRefs(x.ast, reads);
                else textRefs(x.src, reads);  // 解析不了的公式：文字裡找得到的變數都保守當成有讀
                // Values are stored as simplified printed text; an unparsable source is prefixed
                // "?" so it can never equal "0" or "false".
                if (isVar(x.key))
                    writes.computeIfAbsent(x.key, k -> new HashSet<>()).add(x.ast != null ? print(simplify(x.ast, unset)) : "?" + x.src);
            }
            Set<String> next = new HashSet<>();
            // A variable that is read but never written keeps its initial value.
            for (String r : reads) if (!writes.containsKey(r)) next.add(r);
            for (Map.Entry<String, Set<String>> w : writes.entrySet()) {
                Set<String> vals = w.getValue();
                String zero = w.getKey().startsWith("varb.") ? "false" : "0";
                // The variable counts as unset only when every write prints the same zero; two
                // channels writing "0" and "1" keep it live.
                if (vals.size() == 1 && vals.contains(zero)) next.add(w.getKey());
            }
            // When a round adds nothing new, a fixed point has been reached.
            if (next.equals(unset)) break;
            unset = next;
            // After more than 50 changing rounds it gives up and leaves everything unchanged.
            if (round > 50) return Plan.NONE;  // 不收斂時原樣好過壞
        }
        // 死變數：用化簡後的公式找出沒人讀的變數，刪掉後重算，到沒有新死變數才停。
        Set<String> dead = new HashSet<>();
        boolean added;
        // Removed channels contribute no reads, so a variable read only by a dead one becomes dead
        // on the next pass.
        do {
            Set<String> read = new HashSet<>();
            for (Anim x : all) {
                if (isVar(x.key) && (unset.contains(x.key) || dead.contains(x.key))) continue;
                if (x.ast == null) textRefs(x.src, read);
                else varRefs(simplify(x.ast, unset), read);
            }
            added = false;
            for (Anim x : all) {
                if (!isVar(x.key) || unset.contains(x.key) || dead.contains(x.key)) continue;
                if (!read.contains(x.key)) {
                    dead.add(x.key);
                    added = true;
                }
            }
        } while (added);
        // The sets are copied into immutable ones before being handed to the plan.
        return new Plan(Set.copyOf(unset), Set.copyOf(dead));
    }

    /**
     * The word boundary stops matches in the middle of a longer name; it picks up var.x and varb.x
     * from raw text.
     */
    private static final Pattern VAR_TEXT = Pattern.compile("\\b(varb?\\.\\w+)");
    private static void textRefs(String src, Set<String> out) {
        Matcher m = VAR_TEXT.matcher(src);
        while (m.find()) out.add(m.group(1));
    }

}
