package net.pellenor.expansion.mapping;

/**
 * A node of the mapping tree that holds one evaluation for the mapper to run.
 */
public abstract class EvaluatedProperty extends NamedProperty implements Evaluable {
	/**
	 * Null until set; getEval returns it without checking.
	 */
	private Evaluation eval;

	@Override
	public Evaluation getEval() {
		return eval;
	}

	public void setEval(Evaluation eval) {
		this.eval = eval;
	}
}
