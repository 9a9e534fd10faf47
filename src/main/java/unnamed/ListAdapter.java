/*
 * Adapts a list to a RecyclerView and builds each row's holder by reflection. The holder class is
 * the first ViewHolder type argument found on the concrete subclass's generic superclass. Its
 * constructor takes the inflated row, plus this adapter first when the holder is a non-static
 * inner class. Binding is passed on to the subclass together with the item at that position.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Subclasses give the row layout per view type and
 * bind one item to their holder class K, which is built from the inflated row.
 */
public abstract class ListAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    private List<T> data;

    public ListAdapter(List<T> data) {
        // A null list becomes a new empty list; any other list is kept by reference, so the
        // caller's later edits show here.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public int getSize() {
        return data.size();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public abstract int getLayoutId(int viewType);

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        Class<?> holderClass = holderClass();
        try {
            // A non-static inner class's constructor takes its enclosing instance as a hidden
            // first parameter, and this adapter is passed there, which works when the holder is
            // nested in this adapter's class.
            if (holderClass.getEnclosingClass() != null && !Modifier.isStatic(holderClass.getModifiers())) {
                Constructor<?> c = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                c.setAccessible(true);
                return (K) c.newInstance(this, view);
            }
            Constructor<?> c = holderClass.getDeclaredConstructor(View.class);
            c.setAccessible(true);
            return (K) c.newInstance(view);
        } catch (ReflectiveOperationException e) {
            // A holder without a matching constructor fails at row creation, not at adapter
            // construction.
            throw new IllegalStateException(e);
        }
    }

    /** The holder class K that the concrete adapter names in its superclass. */
    private Class<?> holderClass() {
        // For class SongAdapter extends ListAdapter<Song, SongAdapter.Holder>, the first pass
        // finds Holder; a type variable is not a Class, so an intermediate generic adapter makes
        // the search climb further.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) t).getActualTypeArguments()) {
                    if (arg instanceof Class && RecyclerView.ViewHolder.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
        }
        throw new IllegalStateException("no holder class in " + getClass());
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        onBindViewHolder(holder, position, data.get(position));
    }

    public abstract void onBindViewHolder(K holder, int position, T item);
}
