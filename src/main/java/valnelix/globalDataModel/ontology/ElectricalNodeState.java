/*
 * An empty base concept that the single-phase and three-phase states extend, so that
 * ElectricalGridState can hold either.
 */
package valnelix.globalDataModel.ontology;

import jade.content.Concept;

/**
 * The electrical state of a node.
 */
public class ElectricalNodeState implements Concept {

	private static final long serialVersionUID = 4659624950473212440L;
}
