tree grammar FormulaASTPreprocessor;

options {
	tokenVocab=ExcelFormula;
	ASTLabelType=CommonTree;
	output=AST;
}

@header {
package psf;
}

@members {
	/** The cell nodes of the range between two corners, as a list that takes the range's place. */
	private Object cells(CommonTree from, CommonTree to){
		Object list = adaptor.nil();
		for (CellPosition cell : CellPosition.range(new CellPosition(null, from.getText()), new CellPosition(null, to.getText()))) {
			adaptor.addChild(list, adaptor.create(CELL, cell.toString()));
		}
		return list;
	}
}

formula
	: expression
	;

expression
	: ^(RANGE a=CELL b=CELL) -> {cells($a, $b)}
	| ^(('+' | '-' | '*' | '/' | '^' | UMINUS | FUNCTION) expression*)
	| NUMBER
	| CELL
	;
