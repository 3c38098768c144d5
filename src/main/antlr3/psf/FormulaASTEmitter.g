tree grammar FormulaASTEmitter;

options {
	tokenVocab=ExcelFormula;
	ASTLabelType=CommonTree;
	output=template;
}

@header {
package psf;
}

formula
	: e=expression -> formula(e={$e.st})
	;

expression
	: ^(o=('+' | '-' | '*' | '/' | '^') (a+=expression)+) -> operator(op={$o.text}, args={$a})
	| ^(UMINUS e=expression) -> negate(e={$e.st})
	| ^(f=FUNCTION (a+=expression)*) -> function(name={$f.text}, args={$a})
	| ^(RANGE from=expression to=expression) -> range(from={$from.st}, to={$to.st})
	| c=CELL -> cell(name={$c.text})
	| n=NUMBER -> number(value={$n.text})
	;
