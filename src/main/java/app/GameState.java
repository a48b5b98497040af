package app;

/**
 * The type of DisplayUtil.state; the game keeps its state in MainCanvas.
 */
public class GameState {
}
