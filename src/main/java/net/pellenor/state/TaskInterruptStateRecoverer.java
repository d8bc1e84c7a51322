/*
 * Recovers a task whose processing was interrupted. The task's element reference, taken from the
 * processing context, is looked up in the shared metadata register to read its transaction type.
 * The transitioner then reverts and fails the transition as that type requires. A task with no
 * registered definition raises NsxException before the transitioner is called at all.
 */
package net.pellenor.state;

import net.pellenor.exception.NsxException;
import net.pellenor.metadata.ComponentMetaDataRegister;
import net.pellenor.metadata.TaskElementDef;
import net.pellenor.metadata.TransactionType;
import net.pellenor.sys.ElementRef;
import net.pellenor.sys.workflow.TaskParameterContext;
import net.pellenor.sys.workflow.TaskProcessingContext;
import net.dradarex.util.Options;

public class TaskInterruptStateRecoverer<STATETASK> {

	public void recover (TaskParameterContext<TaskUpdate, STATETASK> updateContext, StateTransitioner<STATETASK> transitioner) {

		TransactionType transactionType = getTransactionType (updateContext);

		// Only atomic internal transactions are reverted before failing; every other type goes
		// straight to failTransition below.
		switch (transactionType) {
			case ATOMIC_INTERNAL:
				transitioner.revertTransition (updateContext);
				break;
			default:
				break;
		}

		transitioner.failTransition (updateContext);
	}

	private TransactionType getTransactionType (TaskParameterContext<TaskUpdate, STATETASK> updateContext) {

		TaskProcessingContext<STATETASK> processingContext = updateContext.getProcessingContext ();
		ElementRef taskElement = processingContext.getTaskElement ();

		ComponentMetaDataRegister componentMetaDataRegister = ComponentMetaDataRegister.getComponentMetaDataRegister ();
		Options.Option<TaskElementDef> taskElementDef = componentMetaDataRegister.getTaskElementDef (taskElement.getComponentName (), taskElement.getElementName ());

		if (taskElementDef.isEmpty ()) {
			throw new NsxException ("Could not find taskElementDef for '" + taskElement.getQualifiedName () + "'");
		}

		return taskElementDef.getValue ().getTransactionType ();

	}

}
