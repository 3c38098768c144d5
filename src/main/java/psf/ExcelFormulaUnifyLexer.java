package psf;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.Token;

/**
 * The ExcelFormula lexer, giving every name and reference one spelling: upper case, without $.
 */
public class ExcelFormulaUnifyLexer extends ExcelFormulaLexer {
	public ExcelFormulaUnifyLexer(CharStream input){
		super(input);
	}
	
	@Override
	public Token nextToken(){
		Token token = super.nextToken();
		// Only names and cell references change, sheet part included: Sheet2!c3 becomes SHEET2!C3.
		if(token.getType() == CELL || token.getType() == FUNCTION){
			token.setText(token.getText().toUpperCase().replace("$", ""));
		}
		return token;
	}
}
