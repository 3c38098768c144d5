tree grammar FormulaASTPreprocessorII;

options {
	tokenVocab=ExcelFormula;
	ASTLabelType=CommonTree;
	output=AST;
}

@header {
package psf;

import java.util.Map;
}

@members {
	public Map<CellPosition, String> cellInterpretation;
}

formula
	: expression
	;

expression
	: ^(('+' | '-' | '*' | '/' | '^' | UMINUS | FUNCTION | RANGE) expression*)
	| NUMBER
	| c=CELL -> {cellInterpretation.containsKey(new CellPosition(null, $c.text))}? {adaptor.create(CELL, cellInterpretation.get(new CellPosition(null, $c.text)))}
		-> CELL
	;
