/*
 * Lets an object hand out the Yoga layout node that represents it.
 */
package app.layout;

import com.facebook.yoga.YogaNode;

public interface YogaNodeProvider {
	YogaNode getYogaNode();
}
