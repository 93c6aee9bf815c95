/*
 * Stores a context of several elements as a chain that grows to the left: each node holds its
 * newest element and a left context, which is either another node or a single element. Lookups
 * walk from the newest element leftwards. Removal rebuilds only the nodes in front of the removed
 * element. fold visits elements from the oldest to the newest. Equality and hashing ignore the
 * position of elements, so chains that hold equal elements under the same keys compare equal.
 */
package app.coroutine.context;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CombinedContext implements CoroutineContext, Serializable {
    public final CoroutineContextElement element;
    public final CoroutineContext left;

    public CombinedContext(CoroutineContext coroutineContext, CoroutineContextElement coroutineContextElement) {
        coroutineContext.getClass();
        coroutineContextElement.getClass();
        this.left = coroutineContext;
        this.element = coroutineContextElement;
    }

    /**
     * Stops at the first node whose element matches the key, so only that one element is removed
     * and the nodes to its left are reused as they are.
     */
    public final CoroutineContext minusKey(CoroutineKey coroutineKey) {
        coroutineKey.getClass();
        CoroutineContextElement coroutineContextElement = this.element;
        if (coroutineContextElement.get(coroutineKey) != null) {
            return this.left;
        }
        CoroutineContext minusKey = this.left.minusKey(coroutineKey);
        // Returning this when nothing further left changed keeps the chain's identity and avoids a
        // new allocation.
        if (minusKey == this.left) {
            return this;
        }
        // A node whose left side became empty collapses to its bare element, so no node is built
        // over the empty context here.
        if (minusKey == EmptyCoroutineContext.INSTANCE) {
            return coroutineContextElement;
        }
        return new CombinedContext(minusKey, coroutineContextElement);
    }

    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        coroutineContext.getClass();
        if (coroutineContext == EmptyCoroutineContext.INSTANCE) {
            return this;
        }
        return (CoroutineContext) coroutineContext.fold(this, new ContextFoldStep(2));
    }

    public final CoroutineContextElement get(CoroutineKey coroutineKey) {
        coroutineKey.getClass();
        CombinedContext combinedContext = this;
        // Walks the nodes in a loop instead of recursing; the innermost left is not a node and
        // answers the lookup itself.
        while (true) {
            CoroutineContextElement coroutineContextElement = combinedContext.element.get(coroutineKey);
            if (coroutineContextElement != null) {
                return coroutineContextElement;
            }
            CoroutineContext coroutineContext = combinedContext.left;
            if (!(coroutineContext instanceof CombinedContext)) {
                return coroutineContext.get(coroutineKey);
            }
            combinedContext = (CombinedContext) coroutineContext;
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CombinedContext)) {
            return false;
        }
        // Сначала сравниваем длины цепочек, затем ищем каждый элемент этой цепочки в другой.
        CombinedContext other = (CombinedContext) obj;
        // Both counts start at 2 because a single node already holds two elements, and each
        // further node on the left adds one; a node over a node over element a counts 3.
        int thisSize = 2;
        CombinedContext otherCursor = other;
        int otherSize = 2;
        while (true) {
            CoroutineContext otherLeft = otherCursor.left;
            if (!(otherLeft instanceof CombinedContext)) {
                otherLeft = null;
            }
            otherCursor = (CombinedContext) otherLeft;
            if (otherCursor == null) {
                break;
            }
            otherSize++;
        }
        CombinedContext thisCursor = this;
        while (true) {
            CoroutineContext thisLeft = thisCursor.left;
            if (!(thisLeft instanceof CombinedContext)) {
                thisLeft = null;
            }
            thisCursor = (CombinedContext) thisLeft;
            if (thisCursor == null) {
                if (otherSize != thisSize) {
                    return false;
                }
                // With equal sizes, each element of this chain must be found in the other under
                // its own key and be equal there, wherever it sits in the other chain.
                CombinedContext current = this;
                while (true) {
                    CoroutineContextElement currentElement = current.element;
                    if (!Intrinsics.areEqual(other.get(currentElement.getKey()), currentElement)) {
                        break;
                    }
                    CoroutineContext currentLeft = current.left;
                    if (!(currentLeft instanceof CombinedContext)) {
                        // The innermost left is treated as the last element and checked the same
                        // way.
                        currentLeft.getClass();
                        CoroutineContextElement lastElement = (CoroutineContextElement) currentLeft;
                        return Intrinsics.areEqual(other.get(lastElement.getKey()), lastElement);
                    }
                    current = (CombinedContext) currentLeft;
                }
                return false;
            }
            thisSize++;
        }
    }

    public final int hashCode() {
        // Summing makes the hash independent of element order, which matches equals.
        return this.element.hashCode() + this.left.hashCode();
    }

    public final Object fold(Object obj, Function2 operation) {
        // Folds the left side first, so the operation receives elements from the oldest to the
        // newest.
        return operation.invoke(this.left.fold(obj, operation), this.element);
    }

    public final String toString() {
        // Folds the elements into one string starting from the empty string, then wraps the result
        // in brackets.
        return "[" + ((String) fold("", new ContextFoldStep(1))) + "]";
    }
}
