package cp.adapt;

/**
 * Marks a node of a displayed tree; the undo listeners receive it beside the action undone or redone.
 */
public interface INode {
}
