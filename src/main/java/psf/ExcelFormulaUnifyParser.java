package psf;

import org.antlr.runtime.TokenStream;

/**
 * The ExcelFormula parser, for the tokens of ExcelFormulaUnifyLexer.
 */
public class ExcelFormulaUnifyParser extends ExcelFormulaParser {
	/**
	 * Only passes the token stream on; it adds no behaviour of its own.
	 */
	public ExcelFormulaUnifyParser(TokenStream input){
		super(input);
	}
}
