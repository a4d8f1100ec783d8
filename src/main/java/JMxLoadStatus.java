/**
 * Holds three constant groups. The first is media status bit flags, where DONE is aborted, errored
 * and complete but not loading. The second is done-state flags, where ALL equals IMAGE|ANIM. The
 * third is loader actions.
 */
interface JMxLoadStatus
{								
	public static final int		MX_MEDIA_LOADING			= 1;
	public static final int		MX_MEDIA_ABORTED			= 2;
	public static final int		MX_MEDIA_ERRORED			= 4;
	public static final int		MX_MEDIA_COMPLETE			= 8;
	public static final int		MX_MEDIA_DONE				= 0xe;

	public static final int		MX_NONE_DONE			= 0x0;
	public static final int		MX_IMAGE_DONE			= 0x1;
	public static final int		MX_ANIM_DONE			= 0x2;
	public static final int		MX_ALL_DONE			    = 0x3;

	public static final int		MX_INIT					= 0x0;
	public static final int		MX_LOAD					= 0x1;
	public static final int		MX_PAUSE				= 0x2;
	public static final int		MX_QUIT					= 0x4;
}
