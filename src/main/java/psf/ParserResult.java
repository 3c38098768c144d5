/*
 * Carries the outcome of one parse: the syntax tree, the token stream it came from, the referenced
 * cell positions, and the optional MathML and OpenMath texts. The tree, positions and texts can be
 * replaced after construction. The token stream is fixed at construction.
 */
package psf;

import java.util.List;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.Tree;

public class ParserResult {
	Tree tree;
	CommonTokenStream tokens;
	List<CellPosition> referencedPositions;
	String mathML;
	String openMath;
	
	public ParserResult(Tree tree, CommonTokenStream tokens){
		this.tree = tree;
		this.tokens = tokens;
	}

	public Tree getTree() {
		return tree;
	}

	public void setTree(Tree tree) {
		this.tree = tree;
	}

	public CommonTokenStream getTokens() {
		return tokens;
	}
	
	public List<CellPosition> getReferencedPositions() {
		return referencedPositions;
	}

	public void setReferencedPositions(List<CellPosition> referencedPositions) {
		this.referencedPositions = referencedPositions;
	}
	
	public String getMathML() {
		return mathML;
	}

	public void setMathML(String mathML) {
		this.mathML = mathML;
	}

	public String getOpenMath() {
		return openMath;
	}

	public void setOpenMath(String openMath) {
		this.openMath = openMath;
	}
}
