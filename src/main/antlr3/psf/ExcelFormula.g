grammar ExcelFormula;

options {
	output=AST;
}

tokens {
	RANGE;
	UMINUS;
}

@header {
package psf;

import java.util.ArrayList;
import java.util.List;
}

@lexer::header {
package psf;
}

@members {
	public String worksheet;
	/** The position of every cell that the formula references, in order, ranges enumerated. */
	public List<CellPosition> positions = new ArrayList<CellPosition>();

	@Override
	public void reportError(RecognitionException e){
		throw new IllegalArgumentException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()));
	}

	/** Prefixes a reference without a sheet of its own with the worksheet. */
	private String cell(Token token){
		String text = token.getText();
		return text.contains("!") || worksheet == null ? text : worksheet + "!" + text;
	}
}

@lexer::members {
	@Override
	public void reportError(RecognitionException e){
		throw new IllegalArgumentException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()));
	}
}

arithmeticExpression
	: '='? expression EOF -> expression
	;

expression
	: term (('+'^ | '-'^) term)*
	;

term
	: power (('*'^ | '/'^) power)*
	;

power
	: unary ('^'^ unary)*
	;

unary
	: '-' unary -> ^(UMINUS["-"] unary)
	| '+'! unary
	| atom
	;

atom
	: NUMBER
	| a=CELL { positions.add(new CellPosition(worksheet, $a.text)); } -> CELL[$a, cell($a)]
	| a=CELL ':' b=CELL { positions.addAll(CellPosition.range(new CellPosition(worksheet, $a.text), new CellPosition(worksheet, $b.text))); }
		-> ^(RANGE CELL[$a, cell($a)] CELL[$b, cell($b)])
	| f=FUNCTION (expression (',' expression)*)? ')' -> ^(FUNCTION[$f, $f.text.substring(0, $f.text.length() - 1)] expression*)
	| '('! expression ')'!
	;

CELL
	: (SHEET '!')? '$'? LETTER+ '$'? DIGIT+
	;

/** A function's name, with the parenthesis that opens its arguments. */
FUNCTION
	: LETTER (LETTER | DIGIT | '.')* '('
	;

NUMBER
	: DIGIT+ ('.' DIGIT+)?
	;

SPACE
	: (' ' | '\t')+ { skip(); }
	;

fragment SHEET
	: (LETTER | DIGIT | '_')+
	;

fragment LETTER
	: 'a'..'z' | 'A'..'Z'
	;

fragment DIGIT
	: '0'..'9'
	;
