import java.util.HashMap;
import java.util.Map;

import psf.CellPosition;
import psf.ParserInterface;
import psf.ParserParameter;
import psf.ParserResult;

/**
 * Parses the formula on the command line on worksheet Sheet1, with any CELL=name pairs after it
 * as the mapping, and prints the tree, the referenced positions, the MathML and the OpenMath.
 */
public class Example {
	public static void main(String[] args){
		// args[0] is the formula and must be present; every later argument must contain '=', or
		// reading pair[1] throws.
		ParserParameter parameter = new ParserParameter(args[0], "Sheet1");
		Map<CellPosition, String> mapping = new HashMap<CellPosition, String>();
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=");
			// Text after a second '=' is dropped, and a CELL naming its own sheet (Sheet2!C3)
			// overrides Sheet1.
			mapping.put(new CellPosition("Sheet1", pair[0]), pair[1]);
		}
		parameter.setMapping(mapping);
		parameter.setExpandRange(true);
		parameter.setAddMathML(true);
		parameter.setAddOpenMath(true);
		ParserResult result = new ParserInterface().parseFormula(parameter);
		// The tree is null when the formula does not parse.
		System.out.println(result.getTree() == null ? null : result.getTree().toStringTree());
		System.out.println(result.getReferencedPositions());
		System.out.println(result.getMathML());
		System.out.println(result.getOpenMath());
	}
}
