// Stand-in for the Mob SMSSDK EventHandler: told the result of each SMS code request or check.
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
