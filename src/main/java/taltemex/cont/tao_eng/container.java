/*
 * Launch target that inherits all its behaviour from ContainerActivity.
 */
package taltemex.cont.tao_eng;

public class container extends ContainerActivity
{	
}
