/*
 * Turns an Excel-style formula string into an ANTLR syntax tree and can rewrite and render that
 * tree. The public parseFormula lexes and parses with one of two grammar variants, then flattens
 * nested chains of the same operator. It then optionally runs, in this order, a range-expansion
 * tree walker, a semantic walker fed a cell-to-string mapping, and emitters that produce MathML
 * and OpenMath through the template groups loaded in the constructor. Each stage reads the tree
 * and tokens kept on the ParserResult and stores its output tree back, so later stages see earlier
 * rewrites. Failures inside a stage are logged, not thrown, and that stage yields null or an empty
 * string.
 */
package psf;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.Tree;
import org.antlr.stringtemplate.StringTemplateGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParserInterface {
	/**
	 * Both template paths are resolved against the classpath by the class loader in the
	 * constructor.
	 */
	private static final String mathMLTemplateFile = "Grammar/FormulaAST2MathML.stg";
	private static final String openMathTemplateFile = "Grammar/FormulaAST2OpenMath.stg";
	private static final Logger logger = LoggerFactory.getLogger(ParserInterface.class);
	
	/**
	 * Set once by the constructor and reused by every call to ast2Text.
	 */
	private StringTemplateGroup mathMLTemplate = null;
	private StringTemplateGroup openMathTemplate = null;
	
	/**
	 * The template files are loaded from the classpath. If a resource is missing,
	 * getResourceAsStream returns null and the InputStreamReader constructor throws. The readers
	 * are closed once the groups are read.
	 */
	public ParserInterface(){		
		try (InputStreamReader mathML = new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream(mathMLTemplateFile));
				InputStreamReader openMath = new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream(openMathTemplateFile))) {
			this.mathMLTemplate = new StringTemplateGroup(mathML);
			this.openMathTemplate = new StringTemplateGroup(openMath);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public ParserResult parseFormula(ParserParameter parameter){
		// Parsing and flattening come first. The later steps each replace the stored tree, so both
		// walkers run before the emitters and the MathML and OpenMath texts render the final
		// rewritten tree.
		ParserResult parserResult = this.parseFormula(parameter.getFormula(), parameter.getWorksheet(), parameter.getUnified(), parameter.getExpandRange());
		if(parserResult != null){
			if(parameter.getExpandRange()){
				parserResult.setTree(this.preprocessExpandRanges(parserResult));
			}			
			if(parameter.getMapping() != null){
				parserResult.setTree(semanticInterpretation(parserResult, parameter.getMapping()));
			}
			if(parameter.getAddMathML()){
				parserResult.setMathML(this.ast2Text(parserResult, this.mathMLTemplate));
			}
			if(parameter.getAddOpenMath()){
				parserResult.setOpenMath(this.ast2Text(parserResult, openMathTemplate));
			}
		}
		return parserResult;
	}

	/**
	 * The unify flag picks the Unify lexer and parser pair. Either way the worksheet is set before
	 * parsing and the cell positions the parser collected are kept. If parsing throws, the tree
	 * stays null and a result is still returned with that null tree.
	 */
	private ParserResult parseFormula(String formula, String worksheet, boolean unify, boolean expandRange){
		Tree tree = null;
		CommonTokenStream tokens = null;
		List<CellPosition> positions = null;
		if(!unify){
			try {			
				ANTLRStringStream input = new ANTLRStringStream(formula);
				ExcelFormulaLexer excelFormulaLexer = new ExcelFormulaLexer(input);
				tokens = new CommonTokenStream(excelFormulaLexer);
				ExcelFormulaParser parser = new ExcelFormulaParser(tokens);
				parser.worksheet = worksheet;
				tree = (Tree)parser.arithmeticExpression().getTree();	
				positions = parser.positions;
			} catch (Exception e) {
				logger.error("parseFormula: Error while parsing formula: " + e.getMessage());
			}
		}
		else{
			try {							
				ANTLRStringStream input = new ANTLRStringStream(formula);
				ExcelFormulaUnifyLexer excelFormulaLexer = new ExcelFormulaUnifyLexer(input);				
				tokens = new CommonTokenStream(excelFormulaLexer);
				ExcelFormulaUnifyParser parser = new ExcelFormulaUnifyParser(tokens);
				parser.worksheet = worksheet;
				tree = (Tree)parser.arithmeticExpression().getTree();		
				positions = parser.positions;
			} catch (Exception e) {
				logger.error("parseFormulaUnify: Error while parsing formula: " + e.getMessage());
			}
		}
		// Flattening runs for both grammar variants and returns null when parsing produced no
		// tree.
		Tree flatCopy = this.preprocessFlattenTree(tree);
		ParserResult res = new ParserResult(flatCopy, tokens);
		res.setReferencedPositions(positions);
		return res;
	}
	
	private Tree preprocessFlattenTree(Tree root) {		
		Tree result = null;
		
		if(root != null){
			result = root.dupNode();
			// Deleting from the last index down keeps the remaining indices valid, so every child
			// is removed and flatCopy can refill the node from scratch.
			for (int i = result.getChildCount()-1; i >= 0 ; i--) {
				result.deleteChild(i);
			}		
			flatCopy(root, result);
		}
		return result;
	}

	// Copies src below dest, merging nested chains of the same binary operator into a single node
	private void flatCopy(Tree src, Tree dest) {
		// Unary minus nodes, and any node whose text is not one of + - * / ^, keep their children
		// as separate copies. Only those five operators are merged with a same-text child.
		if((src.getType() == ExcelFormulaParser.UMINUS)|| (!src.getText().equals("+") && !src.getText().equals("-") 
				&& !src.getText().equals("*") && !src.getText().equals("/") && !src.getText().equals("^"))){
			// Each child is copied as a single childless node and filled recursively, so the
			// structure below non-operator nodes is rebuilt unchanged.
			for (int a = 0; a <src.getChildCount(); a++){
				Tree copy = src.getChild(a).dupNode();
				for (int i = copy.getChildCount()-1; i >= 0 ; i--) {
					copy.deleteChild(i);
				}		
				dest.addChild(copy);
				flatCopy(src.getChild(a), copy);
			}
		}
		else{
			// Assumes an operator node has exactly two children. A left child with the same
			// operator, or a right one under + or *, is inlined into dest, so a chain like (1+2)+3
			// becomes one + node with three children. Types are compared, as a unary minus (UMINUS)
			// has the text - too; 1-(2-3) keeps its right child apart.
			Tree left = src.getChild(0);
			if(left.getType() == src.getType()){
				flatCopy(left, dest);
			}
			else{
				Tree copy = left.dupNode();
				for (int i = copy.getChildCount()-1; i >= 0 ; i--) {
					copy.deleteChild(i);
				}		
				dest.addChild(copy);
				flatCopy(left, copy);
			}
			Tree right = src.getChild(1);
			// For example, 1*(2*3) becomes one * node with children 1, 2, 3. By contrast, 2^(3^4)
			// keeps its right child as a separate ^ node because "+*" does not contain "^".
			// (2^3)^4 still merges through the left-child branch.
			if(right.getType() == src.getType() && "+*".contains(src.getText())){
				flatCopy(right, dest);
			}
			else{
				Tree copy = right.dupNode();
				for (int i = copy.getChildCount()-1; i >= 0 ; i--) {
					copy.deleteChild(i);
				}		
				dest.addChild(copy);
				flatCopy(right, copy);
			}	
		}		
	}

	private Tree preprocessExpandRanges(ParserResult parserResult){
		Tree result = null;		
		
		// The token stream from parsing is attached so the tree grammar can reach the original
		// tokens of each node.
		CommonTreeNodeStream nodes = new CommonTreeNodeStream(parserResult.getTree());
		nodes.setTokenStream(parserResult.getTokens());
		FormulaASTPreprocessor preprocessor = new FormulaASTPreprocessor(nodes);
		try {
			// If the walk throws, null is returned and parseFormula stores it as the tree.
			result = preprocessor.formula().getTree();
		} catch (Exception e) {
			logger.error("preprocessTree: Error while parsing the AST: " + e.getMessage());
		}
		return result;		
	}
	
	private Tree semanticInterpretation(ParserResult parserResult, Map<CellPosition, String> cellInterpretation){
		Tree result = null;		
		
		CommonTreeNodeStream nodes = new CommonTreeNodeStream(parserResult.getTree());
		nodes.setTokenStream(parserResult.getTokens());
		FormulaASTPreprocessorII preprocessor = new FormulaASTPreprocessorII(nodes);
		// The mapping must be assigned before formula() starts, because the walker reads it during
		// the walk.
		preprocessor.cellInterpretation = cellInterpretation;
		try {
			result = preprocessor.formula().getTree();
		} catch (Exception e) {
			logger.error("semanticInterpretation: Error while parsing the AST: " + e.getMessage());
		}
		return result;	
	}
	
	private String ast2Text(ParserResult parserResult, StringTemplateGroup templateLib){
		String result = "";
		if(parserResult == null || templateLib == null)
			return result;
		
		CommonTreeNodeStream nodes = new CommonTreeNodeStream(parserResult.getTree());
		nodes.setTokenStream(parserResult.getTokens());
		FormulaASTEmitter emitter = new FormulaASTEmitter(nodes);
		
		if(templateLib != null){
			emitter.setTemplateLib(templateLib);
			try {
				// The emitter builds a template from the group, and toString renders it to text.
				// On an exception the empty string is returned.
				result = emitter.formula().getTemplate().toString();
			} catch (Exception e) {
				logger.error("ast2Text: Error while parsing the AST: " + e.getMessage());
				e.printStackTrace();
			}			
		}
		
		return result;
	}
}
