/*
 * Off the calling thread, removes the screen's item from items, detaches, shows that item, then
 * hides loading.
 */
package unnamed;

final class RemoveTask extends Thread {
    private ResultScreen task;

    RemoveTask(ResultScreen task) {
        this.task = task;
    }

    public final void run() {
        task.items.removeElement(task.item);
        task.detach(task);
        task.showItem(task.item);
        GameCanvas2.hideLoading();
    }
}
