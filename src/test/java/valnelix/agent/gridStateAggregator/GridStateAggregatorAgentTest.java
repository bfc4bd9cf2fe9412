/*
 * Checks the grid state aggregator's set-up on the example grid against values worked out by hand
 * from cable lengths and per-km impedances. The two matrices checked are YKK and the sensitivity.
 * It also checks the initial grid state per node, and that GSAManagingBehaviour yields the same
 * matrices on a separate data model. Finally it checks that a node with no cable makes set-up
 * throw.
 */
package valnelix.agent.gridStateAggregator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import agentgui.envModel.graph.networkModel.NetworkComponent;

import valnelix.ExampleModelBuilder;
import valnelix.globalDataModel.ontology.ElectricalGridState;
import valnelix.globalDataModel.ontology.TriPhaseElectricalNodeState;

import jampack.JampackException;

import org.junit.Test;

public class GridStateAggregatorAgentTest {

	/**
	 * On the example grid (N0..N6 are nodes 1..7, the transformer N0 the slack) the GSA builds YKK,
	 * the node impedances as sensitivity and an initial grid state of 230.94 V; GSAManagingBehaviour
	 * builds the same matrices on a GSA's data model.
	 */
	@Test
	public void initBuildsMatricesAndInitialGridState() throws Exception {
		GridStateAggregatorAgent gsa = new GridStateAggregatorAgent();
		InternalDataModel model = gsa.getInternalDataModel();
		model.setNetworkModel(ExampleModelBuilder.grid().build());
		gsa.initGridStateAgent();

		assertEquals(7, model.getnNumNodes());
		assertEquals(1, model.getnSlackNode());
		// W01 is 0.15 km of 0.206 + j0.08 ohm/km, so Z = 0.15(0.206 + j0.08). Its admittance is
		// 1/Z = (0.206 - j0.08) / (0.15(0.206² + 0.08²)). The off-diagonal entry holds the negated
		// admittance: real -0.206/den, imaginary +0.08/den.
		double dDenominator = 0.15 * (0.206 * 0.206 + 0.08 * 0.08); // W01 N0-N1, 150 m
		// Indices are 0-based, so [0][1] is nodes 1 and 2, that is N0 and N1.
		assertEquals(-0.206 / dDenominator, model.getdYKKreal()[0][1], 1e-9);
		assertEquals(0.08 / dDenominator, model.getdYKKimag()[0][1], 1e-9);
		// The diagonal entry of N1 sums the real admittances of its two cables, W01 of 0.15 km and
		// a second one of 0.1 km.
		assertEquals(0.206 / dDenominator + 0.206 / (0.1 * (0.206 * 0.206 + 0.08 * 0.08)), model.getdYKKreal()[1][1], 1e-9);
		// N4 lies 450 m of cable from the slack; N3 and N4 share 370 m; N1 and N6 share nothing
		assertEquals(0.45 * 0.206, model.getdSensitivityReal()[4][4], 1e-9);
		assertEquals(0.45 * 0.08, model.getdSensitivityImag()[4][4], 1e-9);
		assertEquals(0.37 * 0.206, model.getdSensitivityReal()[3][4], 1e-9);
		assertEquals(0, model.getdSensitivityReal()[1][6], 1e-9);
		// The slack N0 shares no path with itself, so its entry must be exactly 0; hence the
		// tolerance of 0.
		assertEquals(0, model.getdSensitivityReal()[0][0], 0);

		assertEquals(7, model.getGridStateUpdate().getGridState().size());
		for (int i = 0; i < 7; i++) {
			ElectricalGridState gridState = (ElectricalGridState) model.getGridStateUpdate().getGridState().get(i);
			// Only the first two characters are compared, so the states must follow N0..N6 in
			// order, whatever follows the number.
			assertEquals("N" + i, gridState.getGlobalName().substring(0, 2));
			// Every node's L3 starts at exactly 230.94 V.
			assertEquals(230.94F, ((TriPhaseElectricalNodeState) gridState.getGridStateInfo()).getL3().getVoltageAbs(), 0);
		}

		// the behaviour works on the data model it is given, one without an agent too, and again
		// on the next one
		InternalDataModel district2Model = new InternalDataModel(null);
		district2Model.setNetworkModel(ExampleModelBuilder.district2().build());
		// Constructing the behaviour already initialises the model it is given: district2Model has
		// its 3 nodes before initializationGSD is called.
		GSAManagingBehaviour behaviour = new GSAManagingBehaviour(district2Model);
		assertEquals(3, district2Model.getnNumNodes());
		InternalDataModel managedModel = new InternalDataModel(null);
		managedModel.setNetworkModel(ExampleModelBuilder.grid().build());
		// A later call works on the model passed in, here one without an agent, and must yield the
		// same matrices as the agent built for the same grid.
		behaviour.initializationGSD(managedModel);
		assertArrayEquals(model.getdYKKimag(), managedModel.getdYKKimag());
		assertArrayEquals(model.getdSensitivityReal(), managedModel.getdSensitivityReal());
	}

	/**
	 * A node without any cable leaves the admittance matrix singular.
	 */
	@Test(expected = JampackException.class)
	public void isolatedNodeThrowsJampackException() throws Exception {
		GridStateAggregatorAgent gsa = new GridStateAggregatorAgent();
		// N7Isolated has one graph node and no Cable touching it, so its row and column of YKK
		// stay zero.
		gsa.getInternalDataModel().setNetworkModel(ExampleModelBuilder.grid().add(new NetworkComponent("N7Isolated", "House", 5.0, "N7Isolated")).build());
		gsa.initGridStateAgent();
	}
}
