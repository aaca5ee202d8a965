/* Stand-in for cocos2d-android's org.cocos2d.nodes.CCSpriteSheet: a node batching sprites of one texture. */
package org.cocos2d.nodes;

public class CCSpriteSheet extends CCNode {
}
