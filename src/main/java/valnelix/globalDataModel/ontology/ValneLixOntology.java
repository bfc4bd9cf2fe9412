/*
 * A BeanOntology built on JADE's BasicOntology that registers the node state, grid state,
 * measurement, reference PV and violation classes of this package. Agents share one instance
 * through getInstance.
 */
package valnelix.globalDataModel.ontology;

import jade.content.onto.BasicOntology;
import jade.content.onto.BeanOntology;
import jade.content.onto.BeanOntologyException;
import jade.content.onto.Ontology;

/**
 * The ontology of the messages between sensors, reference PV, actuators, district agents, grid state
 * aggregators and supervision, built from the concept classes of this package.
 */
public class ValneLixOntology extends BeanOntology {

	private static final long serialVersionUID = -4317869163408389645L;

	public static final String ONTOLOGY_NAME = "ValneLixOntology";

	/**
	 * Created when the class loads, so every caller of getInstance gets this same instance.
	 */
	private static final Ontology theInstance = new ValneLixOntology();

	public static Ontology getInstance() {
		return theInstance;
	}

	private ValneLixOntology() {
		super(ONTOLOGY_NAME, BasicOntology.getInstance());
		try {
			add(ElectricalNodeState.class);
			add(UniPhaseElectricalNodeState.class);
			add(TriPhaseElectricalNodeState.class);
			add(ElectricalGridState.class);
			add(ElectricalGridStateUpdate.class);
			add(ElectricalMeasurement.class);
			add(ReferencePVMeasurementUpdate.class);
			add(GridStateViolation.class);
		} catch (BeanOntologyException e) {
			e.printStackTrace();
		}
	}
}
