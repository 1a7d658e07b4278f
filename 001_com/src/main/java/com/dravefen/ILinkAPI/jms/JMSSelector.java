/*
 * Compiles a selector string into a tree of Node closures and then evaluates that tree once per
 * message. setPattern runs a recursive-descent parser over the fields text and pos, with one
 * method per precedence level from OR down to literals. Each method peeks with nextToken and
 * consumes only what it uses. Evaluation yields Boolean, Long, Double, String or null, and null is
 * the unknown value that the and, or, not, equal and compare helpers pass along. Until setPattern
 * runs, root is null and every message matches.
 */
package com.dravefen.ILinkAPI.jms;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;

/**
 * A JMS 1.1 message selector: the SQL-92 conditional expression subset over the header fields
 * JMSDeliveryMode, JMSPriority, JMSMessageID, JMSTimestamp, JMSCorrelationID and JMSType and over
 * the message properties. setPattern parses the selector once; match evaluates it against a
 * message. A value that is unknown (a missing property, a comparison of unlike types) makes the
 * selector not match, as JMS three-valued logic requires. An empty selector matches every message.
 */
public class JMSSelector {

	private String pattern = "";
	private Node root = null;

	/**
	 * Parser cursor: text is the selector being parsed and pos is the index of the next unread
	 * character; only setPattern sets them, so the parse methods must not run before it.
	 */
	private String text;
	private int pos;

	/**
	 * Only stores the string: msg is not kept and nothing is parsed, so match accepts everything
	 * until setPattern is called.
	 */
	public JMSSelector(String pattern, Message msg) {
		this.pattern = pattern;
	}

	public void setPattern(String selector) throws ParseException {
		// A null selector is treated like an empty one.
		pattern = selector == null ? "" : selector;
		text = pattern;
		pos = 0;
		// A selector that is blank or empty yields no token, which leaves root null so that match
		// accepts every message.
		if (nextToken() == null) {
			root = null;
			return;
		}
		pos = 0;
		root = parseOr();
		// Text left after a complete expression is an error; for example, a chained a = b = c
		// stops before the second = and fails here.
		if (nextToken() != null) {
			throw new ParseException("Unexpected text at " + pos + " in selector: " + pattern);
		}
	}

	public boolean match(Message msg) throws JMSException {
		if (root == null) {
			return true;
		}
		// Only Boolean TRUE passes: an unknown (null) result fails, and so does a non-Boolean
		// result such as the bare selector size.
		return Boolean.TRUE.equals(root.eval(msg));
	}

	// ------------------------------------------------------------------ evaluation

	private interface Node {
		Object eval(Message msg) throws JMSException;
	}

	/**
	 * FALSE beats unknown, so FALSE AND null is FALSE while TRUE AND null is null.
	 */
	private static Boolean and(Object a, Object b) {
		if (Boolean.FALSE.equals(a) || Boolean.FALSE.equals(b)) return Boolean.FALSE;
		if (a == null || b == null) return null;
		return Boolean.TRUE;
	}

	/**
	 * TRUE beats unknown, so TRUE OR null is TRUE while FALSE OR null is null.
	 */
	private static Boolean or(Object a, Object b) {
		if (Boolean.TRUE.equals(a) || Boolean.TRUE.equals(b)) return Boolean.TRUE;
		if (a == null || b == null) return null;
		return Boolean.FALSE;
	}

	private static Boolean not(Object a) {
		return a == null ? null : Boolean.valueOf(!((Boolean)a).booleanValue());
	}

	private static boolean isIntegral(Object o) {
		return o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte;
	}

	/** Returns the sign of a - b, or null when the two cannot be compared. */
	private static Integer compare(Object a, Object b) {
		// Two integral values compare as long, so large values such as JMSTimestamp keep their
		// exact order; any other pair of numbers compares as double.
		if (a instanceof Number && b instanceof Number) {
			if (isIntegral(a) && isIntegral(b)) {
				long x = ((Number)a).longValue(), y = ((Number)b).longValue();
				return Integer.valueOf(x < y ? -1 : (x == y ? 0 : 1));
			}
			double x = ((Number)a).doubleValue(), y = ((Number)b).doubleValue();
			return Integer.valueOf(x < y ? -1 : (x == y ? 0 : 1));
		}
		// Strings and booleans have no order, so <, >, <=, >= and BETWEEN on them are unknown.
		return null;
	}

	private static Boolean equal(Object a, Object b) {
		if (a == null || b == null) return null;
		if (a instanceof Number && b instanceof Number) return Boolean.valueOf(compare(a, b).intValue() == 0);
		if (a instanceof String && b instanceof String) return Boolean.valueOf(a.equals(b));
		if (a instanceof Boolean && b instanceof Boolean) return Boolean.valueOf(a.equals(b));
		// Unlike kinds, such as username = 7, give unknown rather than false, so NOT cannot turn
		// them into a match.
		return null;
	}

	private static Object arithmetic(char op, Object a, Object b) {
		if (!(a instanceof Number) || !(b instanceof Number)) return null;
		// Division always goes to double, so 7 / 2 is 3.5; +, - and * on two integral values stay
		// long and wrap on overflow as Java long arithmetic does.
		if (isIntegral(a) && isIntegral(b) && op != '/') {
			long x = ((Number)a).longValue(), y = ((Number)b).longValue();
			return Long.valueOf(op == '+' ? x + y : op == '-' ? x - y : x * y);
		}
		double x = ((Number)a).doubleValue(), y = ((Number)b).doubleValue();
		return Double.valueOf(op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : x / y);
	}

	private static Object identifier(Message msg, String name) throws JMSException {
		// Header names are checked before properties, so a property with one of these names is
		// never read.
		if (name.equals("JMSDeliveryMode"))
			return msg.getJMSDeliveryMode() == DeliveryMode.PERSISTENT ? "PERSISTENT" : "NON_PERSISTENT";
		if (name.equals("JMSPriority")) return Long.valueOf(msg.getJMSPriority());
		if (name.equals("JMSMessageID")) return msg.getJMSMessageID();
		if (name.equals("JMSTimestamp")) return Long.valueOf(msg.getJMSTimestamp());
		if (name.equals("JMSCorrelationID")) return msg.getJMSCorrelationID();
		if (name.equals("JMSType")) return msg.getJMSType();
		if (!msg.propertyExists(name)) return null;
		Object value = msg.getObjectProperty(name);
		// Character properties become one-character strings so they can be compared with string
		// literals.
		if (value instanceof Character) return value.toString();
		return value;
	}

	// ------------------------------------------------------------------ parsing

	private Node parseOr() throws ParseException {
		// Precedence rises down the call chain: OR binds loosest, then AND, NOT, comparisons, +
		// and -, * and /, unary signs, and primaries. Each while loop folds to the left, so a OR b
		// OR c is (a OR b) OR c.
		Node left = parseAnd();
		while (acceptWord("OR")) {
			final Node l = left, r = parseAnd();
			left = new Node() { public Object eval(Message m) throws JMSException { return or(l.eval(m), r.eval(m)); } };
		}
		return left;
	}

	private Node parseAnd() throws ParseException {
		Node left = parseNot();
		while (acceptWord("AND")) {
			final Node l = left, r = parseNot();
			left = new Node() { public Object eval(Message m) throws JMSException { return and(l.eval(m), r.eval(m)); } };
		}
		return left;
	}

	private Node parseNot() throws ParseException {
		if (acceptWord("NOT")) {
			// Recursing here allows NOT NOT x and keeps NOT looser than a comparison, so NOT a = b
			// means NOT (a = b).
			final Node n = parseNot();
			return new Node() { public Object eval(Message m) throws JMSException { return not(n.eval(m)); } };
		}
		return parseComparison();
	}

	private Node parseComparison() throws ParseException {
		final Node left = parseAdditive();
		String op = nextToken();
		if (op == null) return left;
		// nextToken returns <=, >= and <> as single tokens, so pos moves past the whole operator.
		if (op.equals("=") || op.equals("<>") || op.equals("<") || op.equals(">") || op.equals("<=") || op.equals(">=")) {
			pos += op.length();
			final String o = op;
			final Node right = parseAdditive();
			return new Node() {
				public Object eval(Message m) throws JMSException {
					Object a = left.eval(m), b = right.eval(m);
					if (o.equals("=")) return equal(a, b);
					if (o.equals("<>")) return not(equal(a, b));
					Integer c = compare(a, b);
					if (c == null) return null;
					int s = c.intValue();
					// For size 7 against the literal 5, compare gives 1, so > is true and <= is
					// false.
					return Boolean.valueOf(o.equals("<") ? s < 0 : o.equals(">") ? s > 0 : o.equals("<=") ? s <= 0 : s >= 0);
				}
			};
		}
		if (acceptWord("IS")) {
			final boolean negate = acceptWord("NOT");
			expectWord("NULL");
			return new Node() {
				// Never unknown: true exactly when the operand evaluates to null, flipped by
				// negate for IS NOT NULL.
				public Object eval(Message m) throws JMSException { return Boolean.valueOf((left.eval(m) == null) != negate); }
			};
		}
		// Here NOT is accepted only as a prefix to BETWEEN, IN or LIKE, and the built node is
		// wrapped with not at the end.
		final boolean negate = acceptWord("NOT");
		Node result;
		if (acceptWord("BETWEEN")) {
			final Node low = parseAdditive();
			// The bounds are parsed with parseAdditive, so this AND is consumed by BETWEEN and is
			// not read as a logical AND.
			expectWord("AND");
			final Node high = parseAdditive();
			result = new Node() {
				public Object eval(Message m) throws JMSException {
					Object v = left.eval(m);
					Integer a = compare(v, low.eval(m)), b = compare(v, high.eval(m));
					if (a == null || b == null) return null;
					// Both ends are inclusive: for size 7 BETWEEN 7 AND 8, a is 0 and b is -1, so
					// the result is true.
					return Boolean.valueOf(a.intValue() >= 0 && b.intValue() <= 0);
				}
			};
		}
		else if (acceptWord("IN")) {
			expect("(");
			final List values = new ArrayList();
			do {
				// Only string literals are allowed in the list, so size IN (7) fails to parse.
				values.add(parseString());
			} while (accept(","));
			expect(")");
			result = new Node() {
				public Object eval(Message m) throws JMSException {
					Object v = left.eval(m);
					if (!(v instanceof String)) return null;
					return Boolean.valueOf(values.contains(v));
				}
			};
		}
		else if (acceptWord("LIKE")) {
			String like = parseString();
			char escape = 0;
			if (acceptWord("ESCAPE")) {
				String e = parseString();
				if (e.length() != 1) throw new ParseException("ESCAPE takes one character: " + pattern);
				escape = e.charAt(0);
			}
			StringBuffer regex = new StringBuffer();
			for (int i = 0; i < like.length(); i++) {
				char c = like.charAt(i);
				// An escape character makes the next character literal; an escape character in the
				// last position falls through and is handled as an ordinary character. For 'te!_%'
				// ESCAPE '!', the regex is quoted t, e and _ followed by .*.
				if (c == escape && i + 1 < like.length()) regex.append(Pattern.quote(String.valueOf(like.charAt(++i))));
				else if (c == '%') regex.append(".*");
				else if (c == '_') regex.append('.');
				else regex.append(Pattern.quote(String.valueOf(c)));
			}
			// DOTALL lets % and _ match line breaks, and matches() below requires the whole value
			// to fit the pattern.
			final Pattern p = Pattern.compile(regex.toString(), Pattern.DOTALL);
			result = new Node() {
				public Object eval(Message m) throws JMSException {
					Object v = left.eval(m);
					if (!(v instanceof String)) return null;
					return Boolean.valueOf(p.matcher((String)v).matches());
				}
			};
		}
		else if (negate) {
			throw new ParseException("BETWEEN, IN or LIKE expected after NOT at " + pos + ": " + pattern);
		}
		else {
			// No operator follows, so the operand stands alone, as with a parenthesized condition
			// or a bare identifier.
			return left;
		}
		if (!negate) return result;
		final Node r = result;
		return new Node() { public Object eval(Message m) throws JMSException { return not(r.eval(m)); } };
	}

	private Node parseAdditive() throws ParseException {
		Node left = parseMultiplicative();
		String op;
		while ((op = nextToken()) != null && (op.equals("+") || op.equals("-"))) {
			// + and - are one-character tokens, so a single step consumes them.
			pos++;
			final char o = op.charAt(0);
			final Node l = left, r = parseMultiplicative();
			left = new Node() { public Object eval(Message m) throws JMSException { return arithmetic(o, l.eval(m), r.eval(m)); } };
		}
		return left;
	}

	private Node parseMultiplicative() throws ParseException {
		Node left = parseUnary();
		String op;
		while ((op = nextToken()) != null && (op.equals("*") || op.equals("/"))) {
			pos++;
			final char o = op.charAt(0);
			final Node l = left, r = parseUnary();
			left = new Node() { public Object eval(Message m) throws JMSException { return arithmetic(o, l.eval(m), r.eval(m)); } };
		}
		return left;
	}

	private Node parseUnary() throws ParseException {
		if (accept("-")) {
			final Node n = parseUnary();
			// Unary minus is built as 0 - n, so it gives a Long for integral operands and a Double
			// otherwise; a unary plus is skipped.
			return new Node() { public Object eval(Message m) throws JMSException { return arithmetic('-', Long.valueOf(0), n.eval(m)); } };
		}
		accept("+");
		return parsePrimary();
	}

	private Node parsePrimary() throws ParseException {
		String token = nextToken();
		if (token == null) throw new ParseException("Unexpected end of selector: " + pattern);
		final Object constant;
		if (token.equals("(")) {
			// Parentheses restart at parseOr, so any full condition can be nested.
			pos++;
			Node n = parseOr();
			expect(")");
			return n;
		}
		else if (token.startsWith("'")) {
			constant = parseString();
		}
		else if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.') {
			pos += token.length();
			try {
				// A number without '.', 'e' or 'E' becomes a Long, with one trailing L or l
				// dropped; everything else goes to Double. Text that either parser rejects, such
				// as 0x10, becomes a ParseException.
				if (token.indexOf('.') < 0 && token.indexOf('e') < 0 && token.indexOf('E') < 0)
					constant = Long.valueOf(token.endsWith("L") || token.endsWith("l") ? token.substring(0, token.length() - 1) : token);
				else
					constant = Double.valueOf(token);
			}
			catch (NumberFormatException e) {
				throw new ParseException("Bad number " + token + " in selector: " + pattern);
			}
		}
		else if (Character.isJavaIdentifierStart(token.charAt(0))) {
			pos += token.length();
			// TRUE and FALSE match in any case, and reserved words cannot be identifiers; other
			// identifiers keep their case and are looked up at evaluation time.
			String upper = token.toUpperCase();
			if (upper.equals("TRUE")) constant = Boolean.TRUE;
			else if (upper.equals("FALSE")) constant = Boolean.FALSE;
			else if (upper.equals("NULL") || upper.equals("AND") || upper.equals("OR") || upper.equals("NOT")
					|| upper.equals("BETWEEN") || upper.equals("IN") || upper.equals("LIKE") || upper.equals("IS")
					|| upper.equals("ESCAPE"))
				throw new ParseException("Unexpected " + token + " in selector: " + pattern);
			else {
				final String name = token;
				return new Node() { public Object eval(Message m) throws JMSException { return identifier(m, name); } };
			}
		}
		else {
			throw new ParseException("Unexpected " + token + " in selector: " + pattern);
		}
		return new Node() { public Object eval(Message m) { return constant; } };
	}

	private String parseString() throws ParseException {
		String token = nextToken();
		// The token must be a closed quoted literal; an unterminated one such as 'open fails here,
		// because nextToken returns the rest of the text with no closing quote.
		if (token == null || !token.startsWith("'") || token.length() < 2 || !token.endsWith("'")) throw new ParseException("String literal expected at " + pos + ": " + pattern);
		pos += token.length();
		// A doubled quote inside a literal becomes one quote, so 'it''s' gives it's.
		return token.substring(1, token.length() - 1).replaceAll("''", "'");
	}

	private boolean accept(String symbol) {
		String token = nextToken();
		// The token must equal the symbol exactly and is consumed only on a match, so callers can
		// probe for optional symbols.
		if (symbol.equals(token)) {
			pos += token.length();
			return true;
		}
		return false;
	}

	private void expect(String symbol) throws ParseException {
		if (!accept(symbol)) throw new ParseException("'" + symbol + "' expected at " + pos + ": " + pattern);
	}

	private boolean acceptWord(String word) {
		String token = nextToken();
		// Keywords must match a whole identifier token in any case, so And is accepted but ANDY
		// does not count as AND.
		if (token != null && token.equalsIgnoreCase(word)) {
			pos += token.length();
			return true;
		}
		return false;
	}

	private void expectWord(String word) throws ParseException {
		if (!acceptWord(word)) throw new ParseException(word + " expected at " + pos + ": " + pattern);
	}

	/**
	 * Skips blanks and returns the token at pos without consuming it, or null at the end.
	 */
	private String nextToken() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
		// A token is one of: a quoted literal with its quotes, an identifier, a number, one of <=,
		// >= and <>, or any other single character.
		if (pos >= text.length()) return null;
		char c = text.charAt(pos);
		int end = pos + 1;
		if (c == '\'') {
			while (end < text.length()) {
				if (text.charAt(end) == '\'') {
					// Two quotes in a row are an escaped quote and do not end the literal.
					if (end + 1 < text.length() && text.charAt(end + 1) == '\'') end += 2;
					else return text.substring(pos, end + 1);
				}
				else end++;
			}
			// An unterminated literal runs to the end of the text.
			return text.substring(pos);
		}
		if (Character.isJavaIdentifierStart(c)) {
			while (end < text.length() && Character.isJavaIdentifierPart(text.charAt(end))) end++;
		}
		else if (Character.isDigit(c) || c == '.') {
			// Numbers take letters, digits and dots, plus a sign right after e or E, so 1.5e-3 is
			// one token while 1-2 splits into 1, - and 2.
			while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '.'
					|| ((text.charAt(end) == '+' || text.charAt(end) == '-') && (text.charAt(end - 1) == 'e' || text.charAt(end - 1) == 'E')))) end++;
		}
		else if ((c == '<' || c == '>') && end < text.length() && (text.charAt(end) == '=' || (c == '<' && text.charAt(end) == '>'))) {
			end++;
		}
		return text.substring(pos, end);
	}
}
