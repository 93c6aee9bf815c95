package functions;

/**
 * An operation on two values, such as a fold step on an accumulator and an element.
 */
public interface BinaryFunction {
    Object invoke(Object first, Object second);
}
