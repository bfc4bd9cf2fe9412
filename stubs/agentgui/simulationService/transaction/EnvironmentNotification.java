/*
 * Stand-in for the host's notification that its simulation service hands to an agent's IO.
 */
package agentgui.simulationService.transaction;

public class EnvironmentNotification {
}
