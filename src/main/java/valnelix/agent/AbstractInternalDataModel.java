/*
 * Supplies the agent's network model through subclasses and one option model controller. The
 * controller is created on the first request and then reused, so all callers share it.
 */
package valnelix.agent;

import agentgui.envModel.graph.networkModel.NetworkModel;

import energy.OptionModelController;

import java.util.Observable;

/**
 * Base class of an agent's internal data model, observed by its agent.
 */
public abstract class AbstractInternalDataModel extends Observable {

	private OptionModelController optionModelController;

	public AbstractInternalDataModel(AbstractEnergyAgent energyAgent) {
	}

	/**
	 * Returns the option model controller of the agent, creating it on first use.
	 * @return the option model controller
	 */
	public OptionModelController getOptionModelController() {
		// No controller exists until the first call, which creates it.
		if (optionModelController == null) {
			optionModelController = new OptionModelController();
		}
		return optionModelController;
	}

	public abstract NetworkModel getNetworkModel();
}
